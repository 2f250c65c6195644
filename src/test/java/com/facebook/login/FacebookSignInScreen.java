/*
 * Builds the result intents that the SDK's login fragment reads back after the sign-in activity
 * returns, one carrying a granted token and one a cancel. Both wrap the same fixed request from
 * request(), so only the appId differs between calls.
 */
package com.facebook.login;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;

import java.util.HashSet;
import java.util.List;

/**
 * Plays Facebook's sign-in screen (sign-in services are not rebuilt): the intent that its
 * activity returns to the app, as the SDK reads it.
 */
public class FacebookSignInScreen {
    /**
     * Asks for email and public_profile with native-with-fallback behaviour; the token that
     * signedIn builds grants the same two permissions.
     */
    private static LoginClient.Request request(String appId) {
        return new LoginClient.Request(LoginBehavior.NATIVE_WITH_FALLBACK, new HashSet<String>(List.of("email", "public_profile")),
                DefaultAudience.FRIENDS, "rerequest", appId, "auth-1");
    }

    /** Signed in with the access token that the Graph API issued for the user. */
    public static Intent signedIn(String appId, String userId, String accessToken) {
        AccessToken token = new AccessToken(accessToken, appId, userId, List.of("email", "public_profile"), null, null,
                AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        // Stored under LoginFragment.RESULT_KEY, the extra that the fragment looks up.
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createTokenResult(request(appId), token));
    }

    public static Intent cancelled(String appId) {
        return new Intent().putExtra(LoginFragment.RESULT_KEY, LoginClient.Result.createCancelResult(request(appId), "cancelled"));
    }
}
