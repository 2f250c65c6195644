/*
 * Serializable so a trigger message can be carried between components. The strings start as "" and
 * isexecuted starts at 0.
 */
package com.braleria.notification;

import java.io.Serializable;

/**
 * A trigger message: its id, action info and parameters, and whether the app ran it.
 */
public class TPExecuteResult implements Serializable {
	/**
	 * Pinned at 1; changing it makes previously serialized objects unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String msgId = "";
	private String actioninfo = "";
	private String actionparam = "";
	/**
	 * An int flag, not a boolean, and 0 until setIsexecuted changes it.
	 */
	private int isexecuted;

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getActioninfo() {
		return actioninfo;
	}

	public void setActioninfo(String actioninfo) {
		this.actioninfo = actioninfo;
	}

	public String getActionparam() {
		return actionparam;
	}

	public void setActionparam(String actionparam) {
		this.actionparam = actionparam;
	}

	public int getIsexecuted() {
		return isexecuted;
	}

	public void setIsexecuted(int isexecuted) {
		this.isexecuted = isexecuted;
	}
}
