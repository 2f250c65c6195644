/*
 * Both calls carry the action code, so one listener can tell several request kinds apart.
 */
package com.braleria.interfaceClass;

/**
 * NetWorkTool's result: the reply with its HTTP status, or the failure; action is the request's
 * BraleRia.NetWorkAction code.
 */
public interface NetCallBackInterface {
	void onSucc(String json, int code, int action);

	void onFail(String error, int code, int action);
}
