package com.braleria.service.tomnews;

/**
 * The SDK's name for Paho's trace callback interface.
 */
public interface MqttTraceHandler extends org.eclipse.paho.android.service.MqttTraceHandler {
}
