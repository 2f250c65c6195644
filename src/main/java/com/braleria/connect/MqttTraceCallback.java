/*
 * Forwards trace output from the Paho Android service to LogUtil. Connect installs it on each
 * client: debug traces go to Info, while errors and exceptions go to Error with their tag
 * unchanged.
 */
package com.braleria.connect;

import com.braleria.tool.LogUtil;

import org.eclipse.paho.android.service.MqttTraceHandler;

/**
 * 问题追踪
 * */
public class MqttTraceCallback implements MqttTraceHandler {

	@Override
	public void traceDebug(String tag, String message) {
		LogUtil.Info(tag, message);
		
	}

	@Override
	public void traceError(String tag, String message) {
		LogUtil.Error(tag, message);
	}

	@Override
	public void traceException(String tag, String message, Exception e) {
		LogUtil.Error(tag, message, e);
	}

}
