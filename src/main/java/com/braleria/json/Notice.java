/*
 * Combines an int type with nested Message and Action objects. When they are absent, type is 0 and
 * the nested objects are null.
 */
package com.braleria.json;

/**
 * One entry of the "notice" list that MqttCallbackHandler reads.
 */
public class Notice {
	private int type;
	private Message message;
	private Action action;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}

	public Action getAction() {
		return action;
	}

	public void setAction(Action action) {
		this.action = action;
	}
}
