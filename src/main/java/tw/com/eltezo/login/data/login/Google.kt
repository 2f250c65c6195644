/*
 * Signs in with Google Play services: init() builds a GoogleSignInClient that asks for email,
 * using the Activity when one is set and otherwise the Fragment's activity. login() launches the
 * sign-in intent with REQUEST_CODE, and the host hands the result to handleSignInResult, which
 * reads the account and reports it to the listener. A failed sign-in is only logged with its
 * status code.
 */
package tw.com.eltezo.login.data.login

import android.app.Activity
import android.content.Intent
import android.util.Log

import androidx.fragment.app.Fragment

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

class Google : ThirdPartyLogin {

    companion object {
        const val REQUEST_CODE = 3001
        const val LOGIN_TYPE = "google"
    }

    /**
     * Leaves both pages null and skips init(), so login() reaches fragment!! and the
     * NullPointerException is caught and logged.
     */
    constructor()

    constructor(activity: Activity) {
        this.activity = activity
        init()
    }

    constructor(fragment: Fragment) {
        this.fragment = fragment
        init()
    }

    /**
     * Property initializers run before any secondary-constructor body, so the client set by init()
     * there is not reset to null.
     */
    private var mGoogleAccount: GoogleSignInAccount? = null
    private var mGoogleSignInClient: GoogleSignInClient? = null
    private var thirdPartyLoginCallback: ThirdPartyLoginCallback? = null

    override fun init() {
        val gso =
            GoogleSignInOptions
                .Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()

        val signInClient: GoogleSignInClient? =
            if (activity != null) GoogleSignIn.getClient(activity!!, gso)
            else fragment?.activity?.let { GoogleSignIn.getClient(it, gso) }

        mGoogleSignInClient = signInClient
    }

    override fun login() {
        try {
            val signInIntent = mGoogleSignInClient?.signInIntent
            if (activity != null) {
                // The Activity wins when both are set, matching the choice made in init().
                activity!!.startActivityForResult(signInIntent, REQUEST_CODE)
            } else {
                fragment!!.startActivityForResult(signInIntent, REQUEST_CODE)
            }
        } catch (e: NullPointerException) {
            Log.e("ThirdPartyLogin", "Google login() NullPointerException")
            e.printStackTrace()
        }
    }

    override fun logout() {
        // Signs out through the client; with no client, nothing happens.
        mGoogleSignInClient?.signOut()
    }

    override fun handleSignInResult(requestCode: Int, resultCode: Int, data: Intent, listener: ThirdPartyLoginCallback) {
        this.thirdPartyLoginCallback = listener
        val task = GoogleSignIn.getSignedInAccountFromIntent(data)
        try {
            // getResult throws ApiException on failure, and the listener is then not called.
            mGoogleAccount = task.getResult(ApiException::class.java)
            // A null value becomes the text "null", except a missing photo, which gives "".
            userInfoRequest.id = mGoogleAccount?.id.toString()
            userInfoRequest.email = mGoogleAccount?.email.toString()
            userInfoRequest.loginType = LOGIN_TYPE
            userInfoRequest.name = mGoogleAccount?.displayName.toString()
            userInfoRequest.photo = mGoogleAccount?.photoUrl?.toString() ?: ""
            thirdPartyLoginCallback?.onThirdPartyLoginSuccess(userInfoRequest)
        } catch (e: ApiException) {
            Log.w("ThirdPartyLogin", "signInResult:failed code=${e.statusCode}")
        }
    }
}
