/*
 * Two strings with no initial values, so an action missing either key leaves that field null.
 */
package com.braleria.json;

/**
 * The "action" object of a notice: its target and its JSON parameters.
 */
public class Action {
	private String info;
	private String param;

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getParam() {
		return param;
	}

	public void setParam(String param) {
		this.param = param;
	}
}
