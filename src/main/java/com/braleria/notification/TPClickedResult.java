/*
 * A serializable bundle of one notice's values that Java serialization can carry between
 * components. Every string starts as "" and both ints start at 0.
 */
package com.braleria.notification;

import java.io.Serializable;

/**
 * A notice as the device received it; carried by the notification click to PushBroadcastReceiver.
 */
public class TPClickedResult implements Serializable {
	/**
	 * Pinned at 1. Changing it makes objects serialized under the old value fail to read back with
	 * an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * msg_id, title, content, activity, notificationActionType and clicked share their names with
	 * columns of the notification table. msgvicetitle, actioninfo, actionparam, packagename and
	 * url have no column there.
	 */
	private int notificationActionType;
	private String msg_id = "";
	private String title = "";
	private String msgvicetitle = "";
	private String content = "";
	private String actioninfo = "";
	private String actionparam = "";
	private String packagename = "";
	private String url = "";
	private String activity = "";
	/**
	 * An int like the table's INTEGER clicked column, which also starts at 0.
	 */
	private int clicked;

	public int getNotificationActionType() {
		return notificationActionType;
	}

	/**
	 * Every setter stores its argument as given; passing null replaces the "" default, and no
	 * value is checked.
	 */
	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public String getMsg_id() {
		return msg_id;
	}

	public void setMsg_id(String msg_id) {
		this.msg_id = msg_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsgvicetitle() {
		return msgvicetitle;
	}

	public void setMsgvicetitle(String msgvicetitle) {
		this.msgvicetitle = msgvicetitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public int getClicked() {
		return clicked;
	}

	public void setClicked(int clicked) {
		this.clicked = clicked;
	}
}
