/*
 * Shared base for the login providers: each subclass starts login from an Activity or Fragment and
 * turns the returned result into a ThirdPartyUserInfoRequest passed to a ThirdPartyLoginCallback.
 */
package tw.com.eltezo.login.data.login

import android.app.Activity
import android.content.Intent

import androidx.fragment.app.Fragment

abstract class ThirdPartyLogin {

    protected var activity: Activity? = null
    protected var fragment: Fragment? = null
    /**
     * Providers fill this object field by field and hand the same instance to the listener.
     */
    protected var userInfoRequest = ThirdPartyUserInfoRequest()

    abstract fun init()
    abstract fun login()
    abstract fun logout()
    abstract fun handleSignInResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent,
        listener: ThirdPartyLoginCallback
    )

    interface ThirdPartyLoginCallback {
        fun onThirdPartyLoginSuccess(userInfo: ThirdPartyUserInfoRequest)
        fun onThirdPartyLoginFail(errorMessage: String)
    }
}
