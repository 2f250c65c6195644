/*
 * Robolectric tests of the Line, Google and Facebook login wrappers. Each wrapper is started from
 * a FragmentActivity and from a fragment inside it, and the test checks the intent and request
 * code that reach the activity. Then handleSignInResult is fed result intents, and every success
 * reaches callback, which appends to signedIn; cancels leave it unchanged. For Facebook the name
 * and email come from graph, inherited from Stage, on another thread, so the test awaits them
 * before asserting.
 */
package tw.com.eltezo.login.data.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.facebook.login.FacebookSignInScreen;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.Status;
import com.norvavel.tomnews.FreshProcessRunner;
import com.norvavel.tomnews.R;
import com.norvavel.tomnews.Stage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(FreshProcessRunner.class)
public class LoginTest extends Stage {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Successes in call order; the fail callback does nothing, so the size counts only successful
     * sign-ins.
     */
    private final List<ThirdPartyUserInfoRequest> signedIn = new ArrayList<ThirdPartyUserInfoRequest>();
    private final ThirdPartyLogin.ThirdPartyLoginCallback callback = new ThirdPartyLogin.ThirdPartyLoginCallback() {
        @Override
        public void onThirdPartyLoginSuccess(ThirdPartyUserInfoRequest userInfo) {
            // copy with the same five values stores an equal object; the asserts compare by value
            // against a freshly built ThirdPartyUserInfoRequest.
            signedIn.add(userInfo.copy(userInfo.getId(), userInfo.getEmail(), userInfo.getLoginType(), userInfo.getName(), userInfo.getPhoto()));
        }

        @Override
        public void onThirdPartyLoginFail(String errorMessage) {
        }
    };

    private FragmentActivity activity() {
        return Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /**
     * commitNow attaches the headless fragment at once, so a wrapper built on it can start an
     * activity straight away.
     */
    private Fragment fragmentIn(FragmentActivity activity) {
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "login").commitNow();
        return fragment;
    }

    /**
     * Starts from a fragment also go through the host activity, so both kinds are read from the
     * activity's shadow after idling the main looper.
     */
    private ShadowActivity.IntentForResult started(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void lineSignsInFromAnActivityOrAFragment() {
        FragmentActivity activity = activity();
        Line line = new Line(activity);
        line.login();
        ShadowActivity.IntentForResult login = started(activity);
        assertEquals(Line.REQUEST_CODE, login.requestCode);
        assertEquals("jp.naver.line.android", login.intent.getPackage());
        // The login intent targets the LINE app and carries the scope codes in the order the
        // wrapper asks for them.
        assertEquals(List.of("profile", "openid", "email"), login.intent.getStringArrayListExtra("scopes"));
        new Line(fragmentIn(activity)).login();
        // The host rewrites a fragment's request code but keeps the wrapper's code in the low 16
        // bits, which the 0xffff mask recovers.
        assertEquals(Line.REQUEST_CODE, started(activity).requestCode & 0xffff);

        // A CANCEL response code reports no success, so signedIn stays empty.
        line.handleSignInResult(Line.REQUEST_CODE, Activity.RESULT_CANCELED, new Intent().putExtra("response_code", "CANCEL"), callback);
        assertTrue(signedIn.isEmpty());
        // A SUCCESS intent's user_id, display_name and email become id, name and email with login
        // type line; with no picture_url the photo is empty.
        line.handleSignInResult(Line.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("response_code", "SUCCESS")
                .putExtra("user_id", "U1").putExtra("display_name", "Lin").putExtra("email", "lin@mail.example"), callback);
        assertEquals(new ThirdPartyUserInfoRequest("U1", "lin@mail.example", "line", "Lin", ""), signedIn.get(0));
        // Without an email extra the email field is an empty string rather than null.
        line.handleSignInResult(Line.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("response_code", "SUCCESS")
                .putExtra("user_id", "U2").putExtra("display_name", "Noe"), callback);
        assertEquals(new ThirdPartyUserInfoRequest("U2", "", "line", "Noe", ""), signedIn.get(1));
    }

    @Test
    public void googleSignsInFromAnActivityOrAFragment() throws Exception {
        FragmentActivity activity = activity();
        Google google = new Google(activity);
        google.login();
        ShadowActivity.IntentForResult login = started(activity);
        assertEquals(Google.REQUEST_CODE, login.requestCode);
        assertEquals(SignInHubActivity.class.getName(), login.intent.getComponent().getClassName());
        new Google(fragmentIn(activity)).login();
        assertEquals(Google.REQUEST_CODE, started(activity).requestCode & 0xffff);

        // A cancelled result carrying a non-success Status reports no success.
        google.handleSignInResult(Google.REQUEST_CODE, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", new Status(16)), callback);
        assertTrue(signedIn.isEmpty());
        GoogleSignInAccount account = GoogleSignInAccount.zaa("{\"id\":\"G1\",\"email\":\"g@mail.example\",\"displayName\":\"Gee\","
                + "\"photoUrl\":\"https://img.example/g.png\",\"expirationTime\":4102444800,\"obfuscatedIdentifier\":\"o1\",\"grantedScopes\":[\"email\"]}");
        // The account's id, email, displayName and photoUrl become the request's fields with login
        // type google.
        google.handleSignInResult(Google.REQUEST_CODE, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account)
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS), callback);
        assertEquals(new ThirdPartyUserInfoRequest("G1", "g@mail.example", "google", "Gee", "https://img.example/g.png"), signedIn.get(0));
        google.logout();
    }

    @Test
    public void facebookSignsInAndAsksTheGraphForTheRest() throws Exception {
        // Android creates the manifest's providers at start; this one initializes the SDK
        Robolectric.setupContentProvider(FacebookInitProvider.class, app.getPackageName() + ".FacebookInitProvider");
        FragmentActivity activity = activity();
        // Facebook takes a supplier of the caller, an activity here and a fragment below, and is
        // initialised before login.
        Facebook facebook = new Facebook(() -> activity);
        facebook.init();
        facebook.login();
        ShadowActivity.IntentForResult login = started(activity);
        assertEquals(Facebook.REQUEST_CODE, login.requestCode);
        assertEquals(FacebookActivity.class.getName(), login.intent.getComponent().getClassName());
        Fragment fragment = fragmentIn(activity);
        Facebook fromFragment = new Facebook(() -> fragment);
        fromFragment.init();
        fromFragment.login();
        assertEquals(Facebook.REQUEST_CODE, started(activity).requestCode & 0xffff);

        // Results are built for the app's own Facebook app id.
        String appId = app.getString(R.string.facebook_app_id);
        facebook.handleSignInResult(Facebook.REQUEST_CODE, Activity.RESULT_CANCELED, FacebookSignInScreen.cancelled(appId), callback);
        // A cancel leaves the SDK with no current access token.
        assertNull(AccessToken.getCurrentAccessToken());
        // graph.issue gives a token for user F1 that graph will answer for; after success the
        // token is current at once, while name and email arrive later, so the test waits. The
        // photo is the graph picture URL built from the user id.
        String token = graph.issue("F1", "Eff", "f@mail.example");
        facebook.handleSignInResult(Facebook.REQUEST_CODE, Activity.RESULT_OK, FacebookSignInScreen.signedIn(appId, "F1", token), callback);
        assertEquals("F1", AccessToken.getCurrentAccessToken().getUserId());
        await("the Graph API's answer", () -> !signedIn.isEmpty());
        assertEquals(new ThirdPartyUserInfoRequest("F1", "f@mail.example", "facebook", "Eff", "https://graph.facebook.com/F1/picture"),
                signedIn.get(0));
        // A null email from graph ends up as an empty string.
        String noEmail = graph.issue("F3", "Tee", null);
        facebook.handleSignInResult(Facebook.REQUEST_CODE, Activity.RESULT_OK, FacebookSignInScreen.signedIn(appId, "F3", noEmail), callback);
        await("the answer without an email", () -> signedIn.size() == 2);
        assertEquals(new ThirdPartyUserInfoRequest("F3", "", "facebook", "Tee", "https://graph.facebook.com/F3/picture"), signedIn.get(1));

        // This token was never issued by graph: the test waits until graph has been asked for its
        // fields including email, then until the SDK's executor is idle so any callback has run;
        // the count stays 2, so a refused request reports no success.
        facebook.handleSignInResult(Facebook.REQUEST_CODE, Activity.RESULT_OK, FacebookSignInScreen.signedIn(appId, "F2", "EAArevoked"), callback);
        await("the Graph API's refusal", () -> graph.asked.stream().anyMatch(me -> "EAArevoked".equals(me.get("access_token"))
                && String.valueOf(me.get("fields")).contains("email")));
        ThreadPoolExecutor sdk = (ThreadPoolExecutor) FacebookSdk.getExecutor();
        await("the SDK's handling of it", () -> sdk.getActiveCount() == 0);
        assertEquals(2, signedIn.size());
    }
}
