/*
 * Ignores every broadcast but the minute tick. For that one, it gets the BraleRia instance for
 * this context and runs its connect check.
 */
package com.braleria.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.braleria.BraleRia;

/**
 * Registered by BraleRia.initConfigurInfo for ACTION_TIME_TICK: every minute it runs the connect
 * check, which starts the service and reconnects when the client is missing or disconnected.
 */
public class BraleRiaBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// Filtering on the action keeps any other broadcast delivered here from starting a check.
		if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
			BraleRia.getInstance(context).connecCheck();
		}
	}
}
