/*
 * Drives the Welcome launch screen under Robolectric. It covers the splash ad taken from launch
 * extras or from the "tomnewsad" preferences, a news URL opened once the screen is shown, the
 * first-run agreement dialog and its linked pages, and the back-key handling of the embedded
 * m-site WebView. It also covers the reload image shown after a page error and fetching ad
 * settings from the page server. Each test builds activities through Robolectric controllers,
 * reads what they started with next(), and checks views, preferences and dialogs.
 */
package com.norvavel.tomnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norvavel.tomnews.activity.AdsActivity;
import com.norvavel.tomnews.activity.Welcome;
import com.norvavel.tomnews.activity.XYActivity;
import com.norvavel.tomnews.dialog.NetRequestDialog;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(FreshProcessRunner.class)
public class WelcomeTest extends Stage {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Stops at resume, so the window never becomes visible; a test that needs visibility drives
     * its own controller.
     */
    private Welcome start(Intent intent) {
        return Robolectric.buildActivity(Welcome.class, intent).create().start().resume().get();
    }

    private void notFirst() {
        // commit writes synchronously, so the flag is stored before Welcome reads it; with the
        // flag false, no agreement dialog appears.
        app.getSharedPreferences("tom_app", 0).edit().putBoolean("isFirstOpenApp", false).commit();
    }

    private Intent next() {
        // Idling first lets a start that was posted to the main looper happen. Each call consumes
        // one recorded intent and returns null when none was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void adSplashFromIntentExtrasCountsDownAndItsClickOpensTheAd() {
        notFirst();
        Welcome welcome = start(new Intent().putExtra("adswitch", "yes").putExtra("adid", "ad-7")
                .putExtra("adurl", "http://127.0.0.1:18083/ad7").putExtra("picurl", "http://127.0.0.1:18083/ad7.png"));
        // The extras are saved into "tomnewsad" while the activity starts.
        assertEquals("http://127.0.0.1:18083/ad7", app.getSharedPreferences("tomnewsad", 0).getString("adurl", ""));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.activity_welcome_ad_rl).getVisibility());
        // Advances the looper clock by five seconds so the countdown posts its ticks; after that,
        // the second skip timer reads "1".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("1", ((TextView) welcome.findViewById(R.id.activity_welcome_skiptimer2)).getText().toString());
        welcome.findViewById(R.id.activity_welcome_ad_imageview).performClick();
        Intent ad = next();
        assertEquals(AdsActivity.class.getName(), ad.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18083/ad7", ad.getStringExtra("adurl"));
        assertEquals("ad-7", ad.getStringExtra("adid"));
        // Opening the ad also shows the m-site layout behind it.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.activity_rl_m).getVisibility());

        // setup runs the full lifecycle, and AdsActivity loads the passed adurl in its WebView.
        AdsActivity page = Robolectric.buildActivity(AdsActivity.class, ad).setup().get();
        assertEquals("http://127.0.0.1:18083/ad7", shadowOf((WebView) page.findViewById(R.id.wb)).getLastLoadedUrl());
    }

    @Test
    public void switchedOffAdDoesNotOpenAndSkipShowsTheMSite() {
        notFirst();
        Welcome welcome = start(new Intent().putExtra("adswitch", "no").putExtra("adurl", "http://127.0.0.1:18083/ad"));
        // The read defaults to true, so a false result proves that "no" was saved as switchad
        // false.
        assertFalse(app.getSharedPreferences("tomnewsad", 0).getBoolean("switchad", true));
        welcome.findViewById(R.id.activity_welcome_ad_imageview).performClick();
        // With the switch off, clicking the ad starts nothing.
        assertNull(next());
        welcome.findViewById(R.id.activity_welcome_skipButton).performClick();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.activity_rl_m).getVisibility());
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.activity_welcome_ad_rl).getVisibility());
    }

    @Test
    public void aNewsUrlOpensWhenTheAnimationEnds() {
        notFirst();
        ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class,
                new Intent().putExtra("newsurl", "http://127.0.0.1:18083/news/1")).create().start().resume();
        // Before the window is visible, the m-site is still hidden and nothing has been opened.
        assertEquals(View.INVISIBLE, controller.get().findViewById(R.id.activity_rl_m).getVisibility());
        // visible() attaches the window, and only then does the news URL open.
        controller.visible();
        Intent news = next();
        assertEquals(AdsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18083/news/1", news.getStringExtra("adurl"));
    }

    @Test
    public void firstRunAgreementLinksAndButtonThenNoDialog() {
        // There is no notFirst call here, so the first-open flag is unset and the agreement dialog
        // shows.
        start(new Intent());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        TextView links = dialog.findViewById(R.id.tv_content2);
        ClickableSpan[] spans = ((Spanned) links.getText()).getSpans(0, links.getText().length(), ClickableSpan.class);
        // There are exactly two links: the first opens the agreement page (type xy) and the second
        // opens the privacy page (type ys), both in XYActivity.
        assertEquals(2, spans.length);
        spans[0].onClick(links);
        Intent agreement = next();
        assertEquals(XYActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("xy", agreement.getStringExtra("type"));
        spans[1].onClick(links);
        assertEquals("ys", next().getStringExtra("type"));
        dialog.findViewById(R.id.btn_auth).performClick();
        assertFalse(dialog.isShowing());
        // The read defaults to true, so false here means the button wrote it.
        assertFalse(app.getSharedPreferences("tom_app", 0).getBoolean("isFirstOpenApp", true));
        start(new Intent());
        // The same dialog instance is still the latest, so the second start showed no new dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == dialog);
    }

    @Test
    public void agreementAndPrivacyPagesAndTheirBackButton() {
        XYActivity xy = Robolectric.buildActivity(XYActivity.class, new Intent().putExtra("type", "xy")).setup().get();
        // The type extra picks both the title and the URL that is loaded.
        assertEquals("用户协议", ((TextView) xy.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://news.portal.example/app/agreement.html", shadowOf((WebView) xy.findViewById(R.id.wb)).getLastLoadedUrl());
        XYActivity ys = Robolectric.buildActivity(XYActivity.class, new Intent().putExtra("type", "ys")).setup().get();
        assertEquals("隐私政策", ((TextView) ys.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("http://news.portal.example/app/privacy.html", shadowOf((WebView) ys.findViewById(R.id.wb)).getLastLoadedUrl());
        ys.findViewById(R.id.btn_back).performClick();
        // The back button finishes the activity.
        assertTrue(ys.isFinishing());
    }

    @Test
    public void backGoesBackInThePageThenAsksBeforeExiting() {
        notFirst();
        Welcome welcome = start(new Intent());
        WebView web = welcome.findViewById(R.id.activity_m_webview);
        // Two history entries give the WebView a page to go back to.
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:18083/m/");
        shadowOf(web).pushEntryToHistory("http://127.0.0.1:18083/m/2");
        // The first back key is consumed by going back one page in the WebView; the second back
        // key shows the exit dialog instead.
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertTrue(welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出吗?", shadowOf(exit).getMessage().toString());
        // The negative button only dismisses the dialog; idling runs the dismissal, and the
        // activity keeps running.
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(exit.isShowing());
        assertFalse(welcome.isFinishing());
        welcome.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // A third back key shows a fresh exit dialog, and its positive button finishes the
        // activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aPageErrorShowsTheReloadImageWhichReloadsOrAsksForTheNetwork() {
        notFirst();
        Welcome welcome = start(new Intent());
        WebView web = welcome.findViewById(R.id.activity_m_webview);
        View reload = welcome.findViewById(R.id.activity_m_reLoadImage);
        // Reports a load failure for the m-site page through the WebView's own client, as the
        // framework would.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "http://127.0.0.1:18083/m/");
        assertEquals(View.INVISIBLE, web.getVisibility());
        assertEquals(View.VISIBLE, reload.getVisibility());
        // With a network present, the click hides the reload image, shows the WebView again and
        // reloads the URL that failed.
        reload.performClick();
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.INVISIBLE, reload.getVisibility());
        assertEquals("http://127.0.0.1:18083/m/", shadowOf(web).getLastLoadedUrl());

        // A null active network makes the app see no connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", "http://127.0.0.1:18083/m/");
        reload.performClick();
        // Without a network, the click shows NetRequestDialog instead of reloading and leaves the
        // reload image up.
        Dialog asked = ShadowDialog.getLatestDialog();
        assertTrue(asked instanceof NetRequestDialog);
        assertEquals(View.VISIBLE, reload.getVisibility());
        // Trying again while still offline closes this dialog and opens a new one.
        asked.findViewById(R.id.tv_try_again).performClick();
        assertFalse(asked.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(asked, again);
        assertTrue(again.isShowing());
        // Cancel opens the system settings screen, which shows up as the android.settings.SETTINGS
        // action.
        again.findViewById(R.id.tv_cancel).performClick();
        assertEquals("android.settings.SETTINGS", next().getAction());
    }

    @Test
    public void welcomeAdSettingsComeFromTheNetworkAndShowOnTheNextStart() {
        notFirst();
        // Welcome fetches this JSON at start. It is removed in finally so that a failed wait does
        // not leave it served for later starts.
        page("/welcome.json", "application/json",
                "{\"adswitch\":\"yes\",\"adid\":\"ad-9\",\"adurl\":\"http://127.0.0.1:18083/ad9\",\"picurl\":\"http://127.0.0.1:18083/ad9.png\"}");
        try {
            start(new Intent());
            // The fetch runs off the main thread, so await idles the looper until the adid lands
            // in the preferences.
            await("the saved ad", () -> "ad-9".equals(app.getSharedPreferences("tomnewsad", 0).getString("adid", "")));
        } finally {
            pages.remove("/welcome.json");
        }
        assertTrue(app.getSharedPreferences("tomnewsad", 0).getBoolean("switchad", false));
        assertEquals("http://127.0.0.1:18083/ad9.png", app.getSharedPreferences("tomnewsad", 0).getString("picurl", ""));
        // The second start has no extras and uses the saved settings, so clicking the ad opens
        // ad-9.
        Welcome next = start(new Intent());
        next.findViewById(R.id.activity_welcome_ad_imageview).performClick();
        Intent ad = next();
        assertEquals("http://127.0.0.1:18083/ad9", ad.getStringExtra("adurl"));
        assertEquals("ad-9", ad.getStringExtra("adid"));
    }
}
