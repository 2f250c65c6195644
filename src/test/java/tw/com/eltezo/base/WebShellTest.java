/*
 * Robolectric tests of the app's web shell: the main activity's bottom tabs swapping
 * BaseWebFragment instances, BaseWebActivity loading its url extra and surviving recreation, the
 * WebView client's link, loading and back handling, and the JSBridge calls that rebuild the top
 * bar and hand shares to WeChat or QQ. The helpers chain together: page starts an activity,
 * fragment finds the web fragment that activity added, and bridge fetches the JavaScript interface
 * that fragment registered on its WebView. After each action the tests idle the main looper so
 * that posted work, such as fragment transactions, has run before the asserts.
 */
package tw.com.eltezo.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsetsController;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import com.norvavel.tomnews.FreshProcessRunner;
import com.norvavel.tomnews.Stage;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import tw.com.eltezo.base.data.bridge.JSBridge;
import tw.com.eltezo.base.ui.main.BaseMainActivity;
import tw.com.eltezo.base.ui.web.BaseWebActivity;
import tw.com.eltezo.base.ui.web.BaseWebFragment;
import tw.com.eltezo.base.ui.web.BaseWebViewModel;

@RunWith(FreshProcessRunner.class)
public class WebShellTest extends Stage {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds BaseWebActivity through create, start and resume, adding the url extra only when one
     * is given, so page(null) exercises the path with no extra; idling afterwards lets any posted
     * fragment transaction finish before fragment looks it up.
     */
    private BaseWebActivity page(String url) {
        Intent intent = new Intent(app, BaseWebActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        BaseWebActivity activity = Robolectric.buildActivity(BaseWebActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private BaseWebFragment fragment(BaseWebActivity activity) {
        // Looks the web fragment up by the tag BaseWebActivity gives it; the result is null when
        // no fragment was added, as with page(null), and the cast passes that null through.
        return (BaseWebFragment) activity.getSupportFragmentManager().findFragmentByTag("SecondWebPage");
    }

    private JSBridge bridge(BaseWebFragment fragment) {
        // The shadow WebView keeps each object passed to addJavascriptInterface under its name, so
        // the bridge is read under the js_bridge_name string.
        return (JSBridge) shadowOf(fragment.getWebView()).getJavascriptInterface(app.getString(R.string.js_bridge_name));
    }

    @Test
    public void mainShowsTheBottomTabsAndTheWebFragmentOnTabOne() {
        BaseMainActivity main = Robolectric.buildActivity(BaseMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom_navigation).getVisibility());
        // Tab one's fragment is the one in R.id.container, must be what getActiveFragment reports,
        // and loads the url_tab_bar_1 string.
        BaseWebFragment first = (BaseWebFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertSame(first, main.getActiveFragment());
        assertEquals(app.getString(R.string.url_tab_bar_1), shadowOf(first.getWebView()).getLastLoadedUrl());

        BaseWebFragment second = BaseWebFragment.Companion.newInstance(app.getString(R.string.url_tab_bar_2));
        // Switching tabs hides the current fragment rather than removing it: first stays in the
        // manager but hidden while second is added and loads url_tab_bar_2.
        main.setContainerFragment(second);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(first.isHidden());
        assertTrue(second.isAdded());
        assertEquals(app.getString(R.string.url_tab_bar_2), shadowOf(second.getWebView()).getLastLoadedUrl());
        // Switching back reuses the same first instance, showing it again and hiding second, so
        // each tab keeps its WebView across switches.
        main.setContainerFragment(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isHidden());
        assertTrue(second.isHidden());
    }

    @Test
    public void webActivityLoadsItsUrlExtraAndOpenNewPageStartsIt() {
        BaseWebActivity empty = page(null);
        // With no url extra the activity adds nothing to web_container.
        assertNull(empty.getSupportFragmentManager().findFragmentById(R.id.web_container));
        BaseWebActivity activity = page("http://127.0.0.1:18083/a");
        assertEquals("http://127.0.0.1:18083/a", shadowOf(fragment(activity).getWebView()).getLastLoadedUrl());
        // recreate destroys the activity and builds a new one from the same intent; every fragment
        // the manager holds afterwards must have loaded the /r URL.
        BaseWebActivity recreated = Robolectric.buildActivity(BaseWebActivity.class,
                new Intent(app, BaseWebActivity.class).putExtra("url", "http://127.0.0.1:18083/r")).setup().recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment restored : recreated.getSupportFragmentManager().getFragments()) {
            assertEquals("http://127.0.0.1:18083/r", shadowOf(((BaseWebFragment) restored).getWebView()).getLastLoadedUrl());
        }
        // openNewPage starts BaseWebActivity from the application with the URL and showBack set to
        // true; getNextStartedActivity takes that intent off the shadow application's queue, so
        // each started activity is read once.
        new BaseWebViewModel(app).openNewPage("http://127.0.0.1:18083/b");
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18083/b", next.getStringExtra("url"));
        assertTrue(next.getBooleanExtra("showBack", false));
    }

    @Test
    public void theFragmentsWebViewFollowsLinksShowsLoadingAndGoesBack() {
        BaseWebActivity activity = page("http://127.0.0.1:18083/a");
        BaseWebFragment fragment = fragment(activity);
        WebView web = fragment.getWebView();
        // instanceof is false for null as well, so this proves the fragment registered a JSBridge.
        assertTrue(bridge(fragment) instanceof JSBridge);
        // Calling the client's shouldOverrideUrlLoading acts like a tapped link; the last loaded
        // URL becoming /link shows the fragment loads links in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:18083/link");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://127.0.0.1:18083/link", shadowOf(web).getLastLoadedUrl());

        View loading = fragment.getView().findViewById(R.id.loading);
        // The loading view follows the page lifecycle: VISIBLE after onPageStarted, GONE after
        // onPageFinished.
        shadowOf(web).getWebViewClient().onPageStarted(web, "http://127.0.0.1:18083/link", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, "http://127.0.0.1:18083/link");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());

        // Three history entries give two steps back (b to link to a), so both back presses reach
        // WebView.goBack and the activity does not finish.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:18083/a");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:18083/link");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:18083/b");
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(2, shadowOf(web).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // qrcodeScan only has to run without throwing; thirdPartyLogin must log its type under the
        // BaseWebFragment tag, which ShadowLog captures.
        bridge(fragment).qrcodeScan();
        bridge(fragment).thirdPartyLogin("line");
        assertTrue(ShadowLog.getLogsForTag("BaseWebFragment").stream().anyMatch(l -> l.msg.equals("jsThirdPartyLogin() type=line")));
    }

    @Test
    public void setActionBarBuildsEachToolbarType() throws Exception {
        BaseWebActivity activity = page("http://127.0.0.1:18083/a");
        BaseWebFragment fragment = fragment(activity);
        ViewGroup topBar = fragment.getView().findViewById(R.id.top_bar);
        // Type 0 builds a titled bar: the six-digit colour #FF0000 gets full alpha and comes out
        // as 0xFFFF0000, the left array yields one button and the right array two, with name back
        // mapped to ic_back_black and icon searchWhite to ic_search_white.
        bridge(fragment).setActionBar("{\"type\":0,\"title\":\"Hello\",\"backgroundColor\":\"#FF0000\","
                + "\"leftButton\":[{\"name\":\"back\"}],\"rightButton\":[{\"icon\":\"searchWhite\"},{\"name\":\"close\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, topBar.getChildCount());
        assertEquals("Hello", ((TextView) topBar.findViewById(R.id.title)).getText().toString());
        assertEquals(0xFFFF0000, ((android.graphics.drawable.ColorDrawable) topBar.findViewById(R.id.bar).getBackground()).getColor());
        ViewGroup left = topBar.findViewById(R.id.layout_left);
        ViewGroup right = topBar.findViewById(R.id.layout_right);
        assertEquals(1, left.getChildCount());
        assertEquals(2, right.getChildCount());
        assertEquals(R.drawable.ic_back_black, shadowOf(((Button) left.getChildAt(0)).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.ic_search_white, shadowOf(((Button) right.getChildAt(0)).getBackground()).getCreatedFromResId());

        bridge(fragment).setActionBar("{\"type\":2,\"title\":\"\",\"leftButton\":[{\"name\":\"backWhite\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        // Still one child after type 2, so each call replaces the previous bar in top_bar; type 2
        // is a search bar whose field shows the search_hint_input_keyword hint.
        assertEquals(1, topBar.getChildCount());
        assertEquals(app.getString(R.string.search_hint_input_keyword), ((EditText) topBar.findViewById(R.id.search)).getHint().toString());
        bridge(fragment).setActionBar("{\"type\":1,\"rightButton\":[{\"name\":\"play\"}]}");
        shadowOf(Looper.getMainLooper()).idle();
        // Type 1 has no search field and lays out only its single right button.
        assertNull(topBar.findViewById(R.id.search));
        assertEquals(1, ((ViewGroup) topBar.findViewById(R.id.layout_right)).getChildCount());

        bridge(fragment).setActionBar("{\"type\":3}");
        shadowOf(Looper.getMainLooper()).idle();
        // Type 3 sets the window's system bars to show transiently on swipe; types 3 and 4 are
        // both stored in the view model's mToolbarType.
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE,
                activity.getWindow().getInsetsController().getSystemBarsBehavior());
        assertEquals(Integer.valueOf(3), fragment.getViewModel().getMToolbarType().getValue());
        bridge(fragment).setActionBar("{\"type\":4}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(4), fragment.getViewModel().getMToolbarType().getValue());
        // A colour that cannot be parsed makes setTopBar throw IllegalArgumentException to its
        // caller.
        assertThrows(IllegalArgumentException.class, () ->
                fragment.getViewModel().setTopBar("{\"type\":0,\"backgroundColor\":\"not a colour\"}", topBar, activity));
    }

    @Test
    public void shareToClientGoesToWeChatOrQqAndNeedsFourItems() throws Exception {
        try (InputStream png = app.getResources().openRawResource(R.drawable.ic_launcher)) {
            // The image is stored as ISO-8859-1 text because that charset maps each byte to one
            // character and back, so the PNG bytes survive; the thumbnail URLs below point at this
            // path.
            pages.put("/thumb.png", new String[]{"image/png", new String(png.readAllBytes(), "ISO-8859-1"), "ISO-8859-1"});
        }
        BaseWebFragment fragment = fragment(page("http://127.0.0.1:18083/a"));
        // Items are title, description, URL, target and thumbnail URL; with only three nothing is
        // started and the share is logged as incomplete.
        bridge(fragment).shareToClient(new String[]{"T", "D", "http://127.0.0.1:18083/s"});
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("jsShareToClient").stream().anyMatch(l -> l.msg.equals("incomplete share content")));

        // WeChat as Android installs it: signed with the certificate that the open SDK checks for
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        // The field is not public and is static, hence setAccessible and get(null).
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        // Robolectric's package manager now reports com.tencent.mm as installed with that
        // signature.
        shadowOf(app.getPackageManager()).installPackage(weChat);
        // The title arrives as T x, so %20 is URL-decoded; target wx gives scene 0, and the
        // thumbnail bytes read from /thumb.png must be non-empty.
        bridge(fragment).shareToClient(new String[]{"T%20x", "D", "http://127.0.0.1:18083/s", "wx", "http://127.0.0.1:18083/thumb.png"});
        Intent wx = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mm", wx.getComponent().getPackageName());
        assertEquals(0, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertEquals("T x", wx.getStringExtra("_wxobject_title"));
        assertTrue(wx.getByteArrayExtra("_wxobject_thumbdata").length > 0);
        // Target pyq gives scene 1, and four items suffice without a thumbnail.
        bridge(fragment).shareToClient(new String[]{"T", "D", "http://127.0.0.1:18083/s", "pyq"});
        assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));

        PackageInfo qqApp = new PackageInfo();
        qqApp.packageName = "com.tencent.mobileqq";
        // QQ is installed without a signature, since the share only checks that the package
        // exists.
        shadowOf(app.getPackageManager()).installPackage(qqApp);
        bridge(fragment).shareToClient(new String[]{"Q", "QD", "http://127.0.0.1:18083/q", "qq", "http://127.0.0.1:18083/thumb.png"});
        Intent qq = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("Q", qq.getStringExtra("title"));
        assertEquals("http://127.0.0.1:18083/q", qq.getStringExtra("targetUrl"));
        // Qzone receives the thumbnail URL itself as a one-element imageUrl list, and /z.png needs
        // no entry in pages for the share to go out.
        bridge(fragment).shareToClient(new String[]{"Z", "ZD", "http://127.0.0.1:18083/z", "qzone", "http://127.0.0.1:18083/z.png"});
        Intent qzone = shadowOf(app).getNextStartedActivity();
        assertEquals("qzone", qzone.getStringExtra("share_target"));
        assertEquals(List.of("http://127.0.0.1:18083/z.png"), qzone.getStringArrayListExtra("imageUrl"));
    }
}
