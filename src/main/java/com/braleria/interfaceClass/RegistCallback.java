/*
 * Success gives the device token, and failure gives an error code and a message, both as strings.
 */
package com.braleria.interfaceClass;

/**
 * The result of BraleRia.init's registration.
 */
public interface RegistCallback {
	void registSucc(String token);

	void registFail(String errCode, String errMsg);
}
