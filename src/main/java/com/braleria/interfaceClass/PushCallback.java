package com.braleria.interfaceClass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.braleria.BraleRia;
import com.braleria.info.Contents;
import com.braleria.notification.TPClickedResult;
import com.braleria.notification.TPExecuteResult;

/**
 * Default receiver. It rebroadcasts incoming trigger messages to the host app and reports receive,
 * execute and click events through sendEventTracking. The error, login and lost-connection callbacks do
 * nothing.
 */
public class PushCallback implements PushReceiver {
	
	@Override
	public void onError(String error) {
	}

	@Override
	public void onReceivedMsg(TPExecuteResult msg,Context context) {
		Intent intent = new Intent();
		// The package-name prefix gives each host app its own action, and the package makes only
		// this app's receivers get the message.
		intent.setAction(context.getApplicationInfo().packageName+Contents.notificationmessage);
		intent.setPackage(context.getPackageName());
		Bundle bundle = new Bundle();
		bundle.putSerializable(Contents.trigger, msg);
		intent.putExtras(bundle);
		// The ordered broadcast reaches receivers one at a time by priority, and any of them may
		// abort it. The call returns at once, so the report below does not wait for them.
		context.sendOrderedBroadcast(intent, null);
		//触发消息接收返回
		BraleRia.getInstance(context).sendEventTracking("triggerMessageReceive",msg.getMsgId());

	}
	@Override
	public void onMsgExecute(TPExecuteResult msg,Context context) {
		//触发消息运行返回
		BraleRia.getInstance(context).sendEventTracking("triggerMessageExecute", msg.getMsgId());

	}
	@Override
	public void onLoginfail(String msgId,String msgText) {
		
	}
	
	
	@Override
	public void onLoginSucc(String msgText) {
		
	}
	@Override
	public void onLostConnect(String msgText) {
		
	}
	@Override
	public void onReceivedNotify(TPClickedResult msg,Context context) {
			//返回消息接收
		BraleRia.getInstance(context).sendEventTracking("MessageReceive", msg.getMsg_id());
	}
	
	@Override
	public void onNotificationClick(TPClickedResult msg,Context context) {
			//返回消息点击
		BraleRia.getInstance(context).sendEventTracking("MessageClick", msg.getMsg_id());
	}
	
	
	


}
