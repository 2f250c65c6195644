/*
 * Runs Facebook login through the SDK's LoginManager and turns the granted access token into a
 * ThirdPartyUserInfoRequest. init() must run first to create the CallbackManager; login() then
 * starts the flow from the page supplied by the ContextProvider. The host passes its activity
 * result to handleSignInResult, which stores the listener and forwards the result to the
 * CallbackManager, which in turn calls onSuccess, onCancel or onError. onSuccess fills the id and
 * photo at once, then waits for an asynchronous Graph request before reporting the name and email
 * to the listener.
 */
package tw.com.eltezo.login.data.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import android.util.Log

import androidx.fragment.app.Fragment

import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import org.json.JSONException
import org.json.JSONObject

class Facebook(private val contextProvider: ContextProvider<out Any>?) : ThirdPartyLogin(),
    FacebookCallback<LoginResult> {

    companion object {
        const val REQUEST_CODE = 64206
        const val LOGIN_TYPE = "facebook"
    }

    /**
     * Null until init(); while it is null, handleSignInResult forwards nothing and no callback
     * fires.
     */
    private var callbackManager: CallbackManager? = null
    private var facebookReadPermissions: List<String> = listOf(
        "email",
        "public_profile",
    )

    private var thirdPartyLoginCallback: ThirdPartyLoginCallback? = null

    override fun init() {
        callbackManager = CallbackManager.Factory.create()
        userInfoRequest = ThirdPartyUserInfoRequest()
    }

    override fun login() {
        // Clears any current Facebook access token before the new login starts; the callback is
        // registered again on every call.
        LoginManager.getInstance().logOut()
        LoginManager.getInstance().registerCallback(callbackManager, this)

        if (contextProvider?.page is Fragment) {
            LoginManager.getInstance()
                .logInWithReadPermissions(contextProvider?.page as Fragment? ?: return, facebookReadPermissions)
        } else if (contextProvider?.page ?: return is Activity) {
            LoginManager.getInstance()
                .logInWithReadPermissions(contextProvider?.page as Activity? ?: return, facebookReadPermissions)
        }
    }

    override fun logout() {
    }

    override fun handleSignInResult(requestCode: Int, resultCode: Int, data: Intent, listener: ThirdPartyLoginCallback) {
        // The listener is kept because onSuccess reports through it later, once the Graph request
        // finishes.
        this.thirdPartyLoginCallback = listener
        callbackManager?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onSuccess(result: LoginResult?) {
        result?.let {
            userInfoRequest.loginType = LOGIN_TYPE
            userInfoRequest.id = it.accessToken.userId
            // The photo is the Graph picture URL built from the user id, with no Graph call
            // needed.
            userInfoRequest.photo = "https://graph.facebook.com/${it.accessToken.userId}/picture"
            val request = GraphRequest.newMeRequest(
                it.accessToken
            ) { `object`: JSONObject, response: GraphResponse? ->
                try {
                    // Email is absent when it was not granted or the account has none; then it is "".
                    userInfoRequest.email = `object`.optString("email")
                    // getString throws when the name is missing, which turns the whole result into
                    // onThirdPartyLoginFail.
                    userInfoRequest.name = `object`.getString("name")
                    thirdPartyLoginCallback?.onThirdPartyLoginSuccess(userInfoRequest)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    thirdPartyLoginCallback?.onThirdPartyLoginFail(e.toString())
                }
            }
            val parameters = Bundle()
            parameters.putString("fields", "id,name,email,gender,birthday")
            request.parameters = parameters
            request.executeAsync()
        }
    }

    /**
     * Cancel and error are only logged; the listener hears nothing.
     */
    override fun onCancel() {
        Log.e("ThirdPartyLogin", "Facebook login onCancel()")
    }

    override fun onError(error: FacebookException) {
        Log.e("ThirdPartyLogin", "Facebook login onError(),error=$error")
    }

    /**
     * Logs the Base64 SHA digest of each app signing signature and always returns an empty string;
     * contextProvider must be non-null.
     */
    fun getHashKey(): String {
        if (contextProvider!!.page == null) return ""
        var context: Context? = null
        if (contextProvider.page is Activity) {
            context = contextProvider.page as Activity
        } else if (contextProvider.page is Fragment) {
            // A Fragment not attached to an activity gives a null context, so nothing is logged.
            context = (contextProvider.page as Fragment).activity
        }
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context?.packageManager?.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            if (packageInfo != null) {
                for (signature in packageInfo.signatures.orEmpty()) {
                    val messageDigest = MessageDigest.getInstance("SHA")
                    messageDigest.update(signature.toByteArray())
                    Log.d("ThirdPartyLogin", "KeyHash: ${String(Base64.encode(messageDigest.digest(), Base64.DEFAULT))}")
                }
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("Facebook", "KeyHash: NoSuchAlgorithmException")
            e.printStackTrace()
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e("Facebook", "KeyHash: NameNotFoundException")
            e.printStackTrace()
        }
        return ""
    }
}
