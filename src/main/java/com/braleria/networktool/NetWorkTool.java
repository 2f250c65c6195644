/*
 * Adapts HttpConnection's callback to NetCallBackInterface and tags each result with the caller's
 * requestKey, so one listener can tell several outstanding requests apart.
 */
package com.braleria.networktool;

import com.braleria.interfaceClass.NetCallBackInterface;

import java.util.List;

import org.apache.http.NameValuePair;

public class NetWorkTool {

	private NetCallBackInterface backInterface;
	public NetWorkTool(NetCallBackInterface callbackListener) {
		this.backInterface=callbackListener;
	}

	public void doPost(String url,
            List<NameValuePair> params,final int requestKey)
	{
		HttpConnection connection=new HttpConnection();
		// requestKey is final so the anonymous callback can capture it; each doPost uses its own
		// connection.
		connection.post(url, params, new HttpConnection.CallbackListener() {
			
			@Override
			public void callBackSuccess(String msg, int code) {
				backInterface.onSucc(msg, code, requestKey);
			}
			
			@Override
			public void callBackFail(String msg, int code) {
				backInterface.onFail(msg, code, requestKey);
			}
		});
	}
	
}
