/*
 * Gathers the push callbacks. It covers connection errors, login success or failure and a lost
 * connection, and in pairs, the arrival and handling of trigger messages and of notifications.
 */
package com.braleria.interfaceClass;

import android.content.Context;

import com.braleria.notification.TPClickedResult;
import com.braleria.notification.TPExecuteResult;

/**
 * What the push connection reports to the host app.
 */
public interface PushReceiver {
	void onError(String error);

	void onReceivedMsg(TPExecuteResult msg, Context context);

	void onMsgExecute(TPExecuteResult msg, Context context);

	void onLoginfail(String msgId, String msgText);

	void onLoginSucc(String msgText);

	void onLostConnect(String msgText);

	void onReceivedNotify(TPClickedResult msg, Context context);

	void onNotificationClick(TPClickedResult msg, Context context);
}
