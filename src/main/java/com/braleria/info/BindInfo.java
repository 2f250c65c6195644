/*
 * The string fields start as "" and code as 0, so a reply that omits a key leaves that default
 * rather than null. toString prints all five fields.
 */
package com.braleria.info;

/**
 * The bind and unbind reply, parsed by Gson.
 */
public class BindInfo {
	private int code;
	private String msg = "";
	private String description = "";
	private String alias = "";
	private String account = "";

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getDescription() {
		return description;
	}

	public String getAlias() {
		return alias;
	}

	public String getAccount() {
		return account;
	}

	@Override
	public String toString() {
		return "BindInfo [code=" + code + ", msg=" + msg + ", description=" + description + ", alias=" + alias
				+ ", account=" + account + "]";
	}
}
