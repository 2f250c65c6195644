package com.braleria.service.tomnews;

import android.content.Context;

/**
 * The SDK's name for Paho's Android client, which binds org.eclipse.paho.android.service.MqttService.
 */
public class MqttAndroidClient extends org.eclipse.paho.android.service.MqttAndroidClient {
	public MqttAndroidClient(Context context, String serverURI, String clientId) {
		super(context, serverURI, clientId);
	}
}
