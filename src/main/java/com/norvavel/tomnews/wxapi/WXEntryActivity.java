/*
 * Entry activity for WeChat SDK callbacks, placed in the wxapi package as the SDK requires. On
 * creation it builds an IWXAPI and hands it the launching intent, so the SDK calls onReq or onResp
 * on this activity. Every error-code branch in onResp is empty, so the activity finishes whatever
 * the outcome.
 */
package com.norvavel.tomnews.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.norvavel.tomnews.tool.LogUtil;

/**
 * 微信相关回调
 * */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private final String TAG = "WXEntryActivity";
	
	private IWXAPI api;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Init();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		LogUtil.v(TAG, "onStart");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.v(TAG, "onResume");
	}
	
	private void  Init(){
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		// handleIntent is what dispatches the SDK request or response to onReq or onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			break;
		default:
			break;
		}
		// Finishing after any response sends the user back to the screen that started the WeChat
		// action.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
