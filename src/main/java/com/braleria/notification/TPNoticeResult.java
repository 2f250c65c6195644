/*
 * Maps a table row to a Serializable object field for column, with the same names and types as the
 * CREATE TABLE in DBOpenHelper.
 */
package com.braleria.notification;

import java.io.Serializable;

/**
 * One row of the "notification" table.
 */
public class TPNoticeResult implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A boxed Integer: the no-argument constructor leaves it null, while a row read back carries
	 * the AUTOINCREMENT value.
	 */
	private Integer id;
	/**
	 * Unlike TPClickedResult, the string fields have no "" defaults, so the empty constructor
	 * leaves them null, and the int fields start at 0.
	 */
	private String msg_id;
	private String title;
	private String content;
	private String activity;
	private int notificationActionType;
	/**
	 * Kept as text like its VARCHAR(20) column; nothing here parses or checks it.
	 */
	private String update_time;
	private int clicked;

	public TPNoticeResult() {
	}

	/**
	 * Takes every column in the table's own order, id first through clicked last, so a cursor row
	 * can be copied in one call.
	 */
	public TPNoticeResult(Integer id, String msg_id, String title, String content, String activity,
			int notificationActionType, String update_time, int clicked) {
		this.id = id;
		this.msg_id = msg_id;
		this.title = title;
		this.content = content;
		this.activity = activity;
		this.notificationActionType = notificationActionType;
		this.update_time = update_time;
		this.clicked = clicked;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getActivity() {
		return activity;
	}

	public void setActivity(String activity) {
		this.activity = activity;
	}

	public int getNotificationActionType() {
		return notificationActionType;
	}

	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public String getUpdate_time() {
		return update_time;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public int getClicked() {
		return clicked;
	}

	public void setClicked(int clicked) {
		this.clicked = clicked;
	}
}
