/*
 * Handles callbacks from the MQTT client. A lost connection sets BraleRia.connectstate to 2 and
 * tells the PushCallback. Each arriving message sets connectstate to 1, and its UTF-8 payload is
 * parsed as a JSON object. Entries of a "notice" array become notifications: they are deduplicated
 * by msgid against NotificationService, shown through Notify, passed to onReceivedNotify and
 * saved. Entries of a "trigger" array become TPExecuteResult objects for onReceivedMsg. Any
 * exception from handling is caught in messageArrived and reported through sendExceptionTracking.
 */
package com.braleria.connect;

import android.content.Context;

import com.braleria.BraleRia;
import com.braleria.db.NotificationService;
import com.braleria.info.Contents;
import com.braleria.interfaceClass.PushCallback;
import com.braleria.logj.Loger;
import com.braleria.notification.Notify;
import com.braleria.notification.TPClickedResult;
import com.braleria.notification.TPExecuteResult;
import com.braleria.notification.TPNoticeResult;
import com.braleria.tool.LogUtil;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来管理所有回调的业务接口
 * 
 * */
public class MqttCallbackHandler implements MqttCallback{
	private PushCallback pushReceiver;
	private Context context;
	public MqttCallbackHandler(Context context,PushCallback pushReceiver){
		this.pushReceiver = pushReceiver;
		this.context = context;
	}

	@Override
	public void connectionLost(Throwable cause) {
		// Only a non-null cause is handled; a null cause leaves connectstate and the callback
		// untouched.
		if(cause!=null){
		LogUtil.Info("MqttCallbackHandler", "connect lost");
		Loger.getLoger().info("push Receiver>>>>>>>>>>>connect lost："+cause.getMessage());
		BraleRia.getInstance(context);
		BraleRia.connectstate = 2;
		pushReceiver.onLostConnect(cause.getMessage());
		}
	}

	@Override
	public void messageArrived(String msgTopic, MqttMessage message)
			throws Exception {
		BraleRia.getInstance(context);
		BraleRia.connectstate = 1;
		// Catching here keeps a bad message from escaping messageArrived, which in Paho would
		// close the connection.
		try {
			handleMQTTMessage(msgTopic, message);
		} catch (Exception e) {
			BraleRia.getInstance(context).sendExceptionTracking(e.getClass().toString(), String.valueOf(e.getMessage()));
			Loger.getLoger().error("messageArrived:"+msgTopic.toString()+"/"+message.toString()+".Exception:"+e.toString());
			LogUtil.Error("MqttCallbackHandlerException", "message:"+message.toString()+".Exception:"+e.toString());
		}
		LogUtil.Info("MqttCallbackHandler messageArrived", "topic:"
				+ msgTopic + "/"
				+ "message:" + message.toString());
	}
	private void handleMQTTMessage(String msgTopic, MqttMessage message) throws Exception{
		JSONObject jsonObject = null;
		String mesString = "";
		try {
			// Every Java platform must support UTF-8, so mesString stays empty only when the
			// payload is empty.
			mesString = new String(message.getPayload(),"UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}  
		// An empty payload is skipped entirely, with no page tracking.
		if (!mesString.isEmpty()) {
			try {
				jsonObject = new JSONObject(mesString);
			} catch (JSONException e) {
				e.printStackTrace();
				// The parse error is rethrown so that messageArrived's catch records it.
				throw e;
			}
			// Keys are compared after trimming and ignoring case, but each array is then fetched
			// by its exact lowercase name; a value that is not an array is skipped.
			Iterator<String> iter = jsonObject.keys();  
			while (iter.hasNext()) {  
			  // 需要知道JSON的KEY
			  String key = iter.next();
			  if (key.trim().equalsIgnoreCase("notice")) {
				JSONArray jsonnotices = jsonObject.optJSONArray("notice");
				if (jsonnotices != null) {
					handleNoticeJsonArray(jsonnotices);
				}
				continue;
			} else if (key.trim().equalsIgnoreCase("trigger")) {
				JSONArray jsonActions = jsonObject.optJSONArray("trigger");
				if (jsonActions != null) {
					handleTriggerJsonArray(jsonActions);
				}
			}
			}
			// This is sent once per non-empty message after all keys are processed, even when
			// there was neither a notice nor a trigger.
			BraleRia.getInstance(context).sendPageTracking(context.getPackageName(), "handleMQTTMessage", "/"+BraleRia.getInstance(context).getToken(), "接收到消息");
		}
	}
	
	/**
	 * trigger 处理类
	 * */
	private void handleTriggerJsonArray(JSONArray triggerJsonArray) throws Exception{
		// Array entries that are not JSON objects are skipped.
		for (int i = 0; i < triggerJsonArray.length(); i++) {
			JSONObject triggerJson = triggerJsonArray.optJSONObject(i);
				if (triggerJson != null) {
					createTrigger(triggerJson);
				}
		}
	}
	/**
	 * Missing fields become "" through optString, so a trigger is still delivered with empty
	 * values.
	 */
	private void createTrigger(JSONObject trigger) throws Exception {
		TPExecuteResult tpExecuteResult = new TPExecuteResult();
		String trigger_msg_id = trigger.optString("msgid");
		String actioninfo = trigger.optString("info");
		String actionparam = trigger.optString("param");
		
		tpExecuteResult.setMsgId(trigger_msg_id);
		tpExecuteResult.setActioninfo(actioninfo);
		tpExecuteResult.setActionparam(actionparam);
		
		pushReceiver.onReceivedMsg(tpExecuteResult,context);
		LogUtil.Info("MqttCallbackHandler trigger", trigger.toString());
	}
	
	/**
	 * notice 处理类 
	 * */
	private void handleNoticeJsonArray(JSONArray noticeJsonArray) throws Exception {
		for (int i = 0; i < noticeJsonArray.length(); i++) {
			JSONObject notice = noticeJsonArray.optJSONObject(i);
			if (notice != null) {
				createNotice(notice);
			}
		}
	}
	private void createNotice(JSONObject notice) throws Exception {
		
		// optInt gives 0 when "type" is absent or not numeric.
		int nactionType = notice.optInt("type");
		TPClickedResult res = new TPClickedResult();
		
		res.setNotificationActionType(nactionType);
		
		JSONObject msg = notice.optJSONObject("message");
		if (msg == null) {// 没有message的通知按空ID处理
			msg = new JSONObject();
		}
		String msg_id = msg.optString("msgid");
		String title = msg.optString("msgtitle");
		String vice_title = msg.optString("msgvicetitle");
		String content = msg.optString("msgtext");
		res.setMsg_id(msg_id);
		res.setTitle(title);
		res.setMsgvicetitle(vice_title);
		res.setContent(content);
		JSONObject action = notice.optJSONObject("action");
		if (action != null) {
			String actionInfo = action.optString("info");
			String actionParam = action.optString("param");
			res.setActioninfo(actionInfo);
			res.setActionparam(actionParam);
			// The type decides how action info is read: as a package name, a URL or an activity.
			// Other types keep only the info and param.
			switch (nactionType) {
			case Contents.MSGPUSH_PAGETYPE_APP:
				res.setPackagename(actionInfo);
				break;
			case Contents.MSGPUSH_PAGETYPE_URL:// 直接跳行外链
				res.setUrl(actionInfo);
				break;
			case Contents.MSGPUSH_PAGETYPE_PAGE:// 启动本地定义的action
				res.setActivity(actionInfo);
				break;

			default:
				break;
			}
		}
		LogUtil.Info("pushtype", msg_id+"/"+nactionType);
		// A msgid already stored produces only a "MessageReceiveRepeat" event. A new one is shown,
		// passed to the callback and saved with clicked set to 0.
		if(!msg_id.isEmpty()){
			 if(NotificationService.getInstance(context).findmsgid(msg_id)){//已存在
				 BraleRia.getInstance(context).sendEventTracking("MessageReceiveRepeat", msg_id);
				 LogUtil.Info("接收到重复通知消息", msg_id);
			 }else{//新数据
				 LogUtil.Info("接收到通知消息", msg_id);
				 Notify.notifcation(context, res, BraleRia.getPushNotificationBuilder());
				 pushReceiver.onReceivedNotify(res,context);
				 TPNoticeResult tpNoticeResult = new TPNoticeResult();
				 tpNoticeResult.setMsg_id(msg_id);
				 // The pattern gives year-month-day and 24-hour time in the device's default time
				 // zone.
				 SimpleDateFormat df1  =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				 tpNoticeResult.setUpdate_time(df1.format(Calendar.getInstance().getTime()));
				 tpNoticeResult.setNotificationActionType(nactionType);
				 tpNoticeResult.setContent(content);
				 tpNoticeResult.setTitle(title);
				 tpNoticeResult.setClicked(0);
				 // The activity is stored only for page-type notices.
				 if(nactionType==Contents.MSGPUSH_PAGETYPE_PAGE){
					 tpNoticeResult.setActivity(res.getActivity());					 
				 }
				 NotificationService.getInstance(context).save(tpNoticeResult);
			 }
		}else{
			BraleRia.getInstance(context).sendEventTracking("MessageReceiveIDNull", "接收到空ID通知消息" );
			LogUtil.Info("接收到空ID通知消息", notice.toString());
		};
	}

	@Override
	public void deliveryComplete(IMqttDeliveryToken token) {
	}
	

}
