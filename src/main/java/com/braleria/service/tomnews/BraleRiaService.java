package com.braleria.service.tomnews;

import org.eclipse.paho.android.service.MqttService;

/**
 * The push service that BraleRia starts; its manifest entry carries the "reciever" meta-data that
 * names the PushCallback class. It is Paho's MQTT service.
 */
public class BraleRiaService extends MqttService {
}
