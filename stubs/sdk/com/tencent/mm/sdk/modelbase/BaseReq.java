/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): a request to the WeChat app.
 */
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Unlike WeChat's BaseReq, no abstract getType or checkArgs here.
 */
public abstract class BaseReq {
    public String transaction;

    /** Writes the request into the extras of the intent that goes to the WeChat app. */
    public void toBundle(Bundle bundle) {
        bundle.putString("_wxapi_transaction", transaction);
    }
}
