/*
 * Receives two broadcasts: the notification tap sent by Notify and a per-package message
 * broadcast. A tap marks the TPClickedResult as clicked, stores it on BraleRia and opens the
 * target the message names. It then notifies any registered push callback and records the click
 * through NotificationService. A message broadcast hands its TPExecuteResult to the callback and
 * then stops the ordered broadcast.
 */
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
		// The message action is prefixed with this app's package name while the click action is
		// not; the click intent is instead addressed to the package directly.
		String mesg_action=packageName+Contents.notificationmessage;
		if(notify_action.equals(intent.getAction())){

			// Assumes the "notice" extra is present; if it is missing, the call to setClicked
			// fails.
			TPClickedResult clickedResult = (TPClickedResult)intent.getSerializableExtra("notice");
			clickedResult.setClicked(1);
			BraleRia.setTpClickedResult(clickedResult);
			receiveIntentNotice(context, clickedResult);

			if(Connect.getPushCallback()!=null){
				Connect.getPushCallback().onNotificationClick(clickedResult,context);
			}
			NotificationService.getInstance(context).updateClicked(clickedResult.getMsg_id());
			LogUtil.Info("PushBroadcastReceiver", "notice onclick");
			
		}else if(mesg_action.equals(intent.getAction())){
			
			TPExecuteResult execres =(TPExecuteResult)intent.getSerializableExtra("trigger");
			
			if(Connect.getPushCallback()!=null){
				execres.setIsexecuted(1);
				Connect.getPushCallback().onMsgExecute(execres,context);
			}
			// Stops an ordered broadcast from reaching lower-priority receivers, whether or not a
			// callback handled it.
			abortBroadcast();
		}

	}

	private void receiveIntentNotice(Context context, TPClickedResult clickedResult) {

		// act selects how actionInfo is read: as a package name, a URL or an activity class name;
		// any other value starts nothing.
		int act=clickedResult.getNotificationActionType();
		String actionInfo = clickedResult.getActioninfo();
		String actionParam = clickedResult.getActionparam();

		switch(act){
		case Contents.MSGPUSH_PAGETYPE_APP:{
			PackageManager pm=context.getPackageManager();
			try{
				
				Intent appintent;
				// An empty actionInfo launches this app itself; otherwise the launch intent of the
				// named package is copied. A null actionInfo throws here and lands in the catch.
				if(actionInfo.isEmpty() || actionInfo == "" ){
					appintent=pm.getLaunchIntentForPackage(context.getApplicationInfo().packageName);
				}else{
					appintent=new Intent(pm.getLaunchIntentForPackage(actionInfo));
				}
				// NEW_TASK is needed because a receiver context has no activity task to start
				// into.
				appintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				appintent.addCategory(Intent.CATEGORY_LAUNCHER);
				if(actionParam != null && !actionParam.isEmpty()){
					// Every JSON value becomes a string extra, e.g. {"id":5} adds extra "id" with
					// value "5"; malformed JSON aborts the launch through the catch.
					JSONObject params = new JSONObject(actionParam);
					  Iterator<String> keys = params.keys();
					  while(keys.hasNext())
					  {
					   String key =  keys.next();
					   appintent.putExtra(key, params.getString(key));
					  }
				}
				appintent.putExtra("tompushactionparamtype",Contents.MSGPUSH_PAGETYPE_APP);
				context.startActivity(appintent);
				
			}catch(Exception e)
			{
				Log.e("braleriaReceiver : ",e.getMessage());
			}
			
			break;
		}
		case Contents.MSGPUSH_PAGETYPE_URL:{
			try{
				Intent appintent = new Intent();
				if(actionInfo.isEmpty()){
					appintent.setAction("android.intent.action.MAIN");
					appintent.addCategory("android.intent.category.LAUNCHER");
				}
				else{
					// A non-empty actionInfo is opened as a URI with ACTION_VIEW, and the system
					// chooses the handler.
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
		case Contents.MSGPUSH_PAGETYPE_PAGE:{
			Intent intent = new Intent();
			
			try {
				if(actionInfo.isEmpty()){
					intent.setAction("android.intent.action.MAIN");
					intent.addCategory("android.intent.category.LAUNCHER");
				}
				else{
					// actionInfo must be a fully qualified class name that this app can load; a
					// ClassNotFoundException falls into the catch and nothing starts.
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
