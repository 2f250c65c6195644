package com.braleria.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.braleria.BraleRia;
import com.braleria.connect.Connect;
import com.braleria.db.NotificationService;
import com.braleria.info.Contents;
import com.braleria.tool.LogUtil;

import java.util.Iterator;

import org.json.JSONObject;

public class PushBroadcastReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName=context.getApplicationInfo().packageName;
		String notify_action=Contents.notificationclick;
		String mesg_action=packageName+Contents.notificationmessage;
		if(notify_action.equals(intent.getAction())){

			TPClickedResult payloadres = (TPClickedResult)intent.getSerializableExtra("notice");
			payloadres.setClicked(1);
			BraleRia.setTpClickedResult(payloadres);
			receiveIntentNotice(context, payloadres);

			if(Connect.getPushCallback()!=null){
				Connect.getPushCallback().onNotificationClick(payloadres,context);
			}
			NotificationService.getInstance(context).updateClicked(payloadres.getMsg_id());
			LogUtil.Info("PushBroadcastReceiver", "notice onclick");
			
		}else if(mesg_action.equals(intent.getAction())){
			
			TPExecuteResult execres =(TPExecuteResult)intent.getSerializableExtra("trigger");
			
			if(Connect.getPushCallback()!=null){
				execres.setIsexecuted(1);
				Connect.getPushCallback().onMsgExecute(execres,context);
			}
			abortBroadcast();
		}

	}

	private void receiveIntentNotice(Context context, TPClickedResult onregisterfinished) {

		int act=onregisterfinished.getNotificationActionType();
		String actionInfo = onregisterfinished.getActioninfo();
		String actionParam = onregisterfinished.getActionparam();

		switch(act){
		case 3:{
			PackageManager pm=context.getPackageManager();
			try{
				
				Intent appintent;
				if(actionInfo.isEmpty() || actionInfo == "" ){
					appintent=pm.getLaunchIntentForPackage(context.getApplicationInfo().packageName);
				}else{
					appintent=new Intent(pm.getLaunchIntentForPackage(actionInfo));
				}
				appintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				appintent.addCategory(Intent.CATEGORY_LAUNCHER);
				if(actionParam != null && !actionParam.isEmpty()){
					JSONObject params = new JSONObject(actionParam);
					  Iterator<String> keys = params.keys();
					  while(keys.hasNext())
					  {
					   String key =  keys.next();
					   appintent.putExtra(key, params.getString(key));
					  }
				}
				appintent.putExtra("tompushactionparamtype",3);
				context.startActivity(appintent);
				
			}catch(Exception e)
			{
				Log.e("braleriaReceiver : ",e.getMessage());
			}
			
			break;
		}
		case 2:{
			try{
				Intent appintent = new Intent();
				if(actionInfo.isEmpty()){
					appintent.setAction("android.intent.action.MAIN");
					appintent.addCategory("android.intent.category.LAUNCHER");
				}
				else{
					Uri content_url = Uri.parse(actionInfo);
					appintent.setAction(Intent.ACTION_VIEW);
					appintent.setData(content_url);

				}

				if(actionParam != null && !actionParam.isEmpty()){
					JSONObject params = new JSONObject(actionParam);
					Iterator<String> keys = params.keys();
					while(keys.hasNext())
					{
						String key =  keys.next();
						appintent.putExtra(key, params.getString(key));
					}
				}
				appintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(appintent);
			}catch(Exception e){
				e.printStackTrace();
			}

			break;
		}
		case 1:{
			Intent intent = new Intent();
			
			try {
				if(actionInfo.isEmpty()){
					intent.setAction("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
				}
				else{
					intent = new Intent(context, Class.forName(actionInfo));
				}
				if(actionParam != null && !actionParam.isEmpty()){
					JSONObject params = new JSONObject(actionParam);
					Iterator<String> keys = params.keys();
					while(keys.hasNext())
					{
						String key =  keys.next();
						intent.putExtra(key, params.getString(key));
					}
				}
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		}

	}

}
