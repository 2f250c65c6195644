/*
 * Runs LINE login through the LINE SDK. login() builds a login intent asking for profile, OpenID
 * Connect and email scopes and starts it with REQUEST_CODE from the Activity, or from the Fragment
 * when no Activity is set. handleSignInResult reads the result from the returned intent and, only
 * on SUCCESS, copies the profile and the ID token email into the shared request and tells the
 * listener; other response codes end silently.
 */
package tw.com.eltezo.login.data.login

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.api.LineApiClient
import com.linecorp.linesdk.api.LineApiClientBuilder
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginApi

class Line : ThirdPartyLogin {

    companion object {
        const val REQUEST_CODE = 3002
        const val LOGIN_TYPE = "line"
        const val LINE_CHANNEL_ID = "YOUR_LINE_CHANNEL_ID"
    }

    private var mLineApiClient: LineApiClient? = null
    private var thirdPartyLoginCallback: ThirdPartyLoginCallback? = null

    constructor()
    /**
     * The Activity and Fragment constructors set their page and call init() at once; the
     * no-argument one leaves the client null.
     */
    constructor(activity: Activity) {
        this.activity = activity
        init()
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
        init()
    }

    /**
     * Builds the API client from the Activity, else from the Fragment's context, else leaves it
     * null.
     */
    override fun init() {
        mLineApiClient =
            if (activity != null) LineApiClientBuilder(activity!!, LINE_CHANNEL_ID).build() else if (fragment?.context != null) LineApiClientBuilder(fragment!!.context!!, LINE_CHANNEL_ID).build() else null
    }

    override fun login() {
        try {
            // With neither page set, fragment!! throws; the exception is caught below and login
            // does nothing.
            val loginIntent =
                LineLoginApi.getLoginIntent(
                    activity ?: fragment!!.requireContext(),
                    LINE_CHANNEL_ID,
                    LineAuthenticationParams.Builder()
                        .scopes(
                            listOf(
                                Scope.PROFILE,
                                Scope.OPENID_CONNECT,
                                Scope.OC_EMAIL
                            )
                        )
                        .build()
                )

            if (activity != null) {
                activity!!.startActivityForResult(loginIntent, REQUEST_CODE)
            } else fragment?.startActivityForResult(loginIntent, REQUEST_CODE)
        } catch (e: Exception) {
        }
    }

    override fun logout() {
    }

    override fun handleSignInResult(requestCode: Int, resultCode: Int, data: Intent, listener: ThirdPartyLoginCallback) {
        this.thirdPartyLoginCallback = listener

        // LINE 登入結果
        val result = LineLoginApi.getLoginResultFromIntent(data)
        // LINE 登入狀態
        when (result.responseCode) {
            // Cancellation and errors fall to the empty else branch, so the listener is not
            // notified.
            LineApiResponseCode.SUCCESS -> {
                userInfoRequest.loginType = LOGIN_TYPE
                userInfoRequest.id = result.lineProfile?.userId.toString()
                // A missing picture gives an empty photo, whereas a null id or name becomes the text
                // "null".
                if (result.lineProfile?.pictureUrl == null) {
                    userInfoRequest.photo = ""
                } else userInfoRequest.photo = result.lineProfile?.pictureUrl.toString()
                // Email comes from the ID token, present only when the OpenID scopes were granted;
                // without it the email is "".
                userInfoRequest.email = result.lineIdToken?.email ?: ""
                userInfoRequest.name = result.lineProfile?.displayName.toString()
                thirdPartyLoginCallback?.onThirdPartyLoginSuccess(userInfoRequest)
            }
            else -> {
            }
        }
    }
}
