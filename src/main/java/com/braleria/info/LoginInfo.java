/*
 * The string fields default to "" and code to 0 when the reply omits them, so getters return those
 * defaults for missing keys.
 */
package com.braleria.info;

/**
 * The register reply, parsed by Gson: the device token and the broker's address and account.
 */
public class LoginInfo {
	private int code;
	private String msg = "";
	private String token = "";
	private String ip = "";
	private String port = "";
	private String username = "";
	private String password = "";

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getToken() {
		return token;
	}

	public String getIp() {
		return ip;
	}

	public String getPort() {
		return port;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	@Override
	public String toString() {
		// password is left out of the printed form, while every other field, token included,
		// appears.
		return "LoginInfo [code=" + code + ", msg=" + msg + ", token=" + token + ", ip=" + ip + ", port=" + port
				+ ", username=" + username + "]";
	}
}
