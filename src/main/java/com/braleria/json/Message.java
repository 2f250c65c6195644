/*
 * Holds the id, title, msgvicetitle and text of a notice as strings without defaults, so a missing
 * key stays null. TPClickedResult differs here: its copies of these values start as "".
 */
package com.braleria.json;

/**
 * The "message" object of a notice.
 */
public class Message {
	private String msgid;
	private String msgtitle;
	private String msgvicetitle;
	private String msgtext;

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}

	public String getMsgtitle() {
		return msgtitle;
	}

	public void setMsgtitle(String msgtitle) {
		this.msgtitle = msgtitle;
	}

	public String getMsgvicetitle() {
		return msgvicetitle;
	}

	public void setMsgvicetitle(String msgvicetitle) {
		this.msgvicetitle = msgvicetitle;
	}

	public String getMsgtext() {
		return msgtext;
	}

	public void setMsgtext(String msgtext) {
		this.msgtext = msgtext;
	}
}
