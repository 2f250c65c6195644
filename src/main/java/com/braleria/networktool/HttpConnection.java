/*
 * Narrows the base listener to two calls. Implementers write only callBackSuccess and
 * callBackFail, and the defaults route the base class's calls to them.
 */
package com.braleria.networktool;

/**
 * NetWorkTool's form of com.norvavel.network.HttpConnection: the same request runner, its result
 * told apart by whether the server answered (with its status code) or the request failed.
 */
public class HttpConnection extends com.norvavel.network.HttpConnection {
	public interface CallbackListener extends com.norvavel.network.HttpConnection.CallbackListener {
		void callBackSuccess(String msg, int code);

		void callBackFail(String msg, int code);

		@Override
		default void callBack(String string) {
			// The one-argument form carries no status, so it always counts as a failure with code
			// 0.
			callBackFail(string, 0);
		}

		@Override
		default void callBack(String string, int code) {
			// Any code above 0, such as 200 or 404, reaches callBackSuccess; 0 or below reaches
			// callBackFail with that same code.
			if (code > 0) {
				callBackSuccess(string, code);
			} else {
				callBackFail(string, code);
			}
		}
	}
}
