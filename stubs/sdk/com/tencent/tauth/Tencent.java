/*
 * Stand-in for the QQ open SDK's entry point: shares go through QQShare.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQAuth;
import com.tencent.connect.share.QQShare;

public class Tencent {
    private final QQShare share;

    private Tencent(String appId, Context context) {
        share = new QQShare(context, QQAuth.createInstance(appId, context).getQQToken());
    }

    /**
     * A new instance each call; the QQ SDK reuses a cached one.
     */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        share.shareToQQ(activity, params, listener);
    }
}
