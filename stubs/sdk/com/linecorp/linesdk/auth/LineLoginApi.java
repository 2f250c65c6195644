/*
 * Stand-in for the LINE SDK's login: the login intent goes to the LINE app
 * (jp.naver.line.android), whose sign-in screen answers with the result in the intent's extras.
 * The sign-in service itself is not rebuilt.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineIdToken;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;

import java.util.ArrayList;

public class LineLoginApi {
    public static final String LINE_PACKAGE = "jp.naver.line.android";
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.LOGIN";

    /**
     * The LINE SDK's login intent opens its own authentication activity inside the calling app;
     * this stub instead addresses the LINE app package, with the scopes as plain codes.
     */
    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<String>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        return new Intent(ACTION_LOGIN).setPackage(LINE_PACKAGE).putExtra("channel_id", channelId)
                .putExtra("caller_package", context.getPackageName()).putStringArrayListExtra("scopes", scopes);
    }

    /** Reads response_code, user_id, display_name, picture_url and email; no response code is an error. */
    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        String code = intent == null ? null : intent.getStringExtra("response_code");
        if (code == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, null);
        }
        LineApiResponseCode responseCode = LineApiResponseCode.valueOf(code);
        if (responseCode != LineApiResponseCode.SUCCESS) {
            return new LineLoginResult(responseCode, null, null);
        }
        String picture = intent.getStringExtra("picture_url");
        LineProfile profile = new LineProfile(intent.getStringExtra("user_id"), intent.getStringExtra("display_name"),
                picture == null ? null : Uri.parse(picture));
        String email = intent.getStringExtra("email");
        return new LineLoginResult(responseCode, profile, email == null ? null : new LineIdToken(email));
    }
}
