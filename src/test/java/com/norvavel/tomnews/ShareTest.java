/*
 * Checks the share path from the m-site into other apps. share() makes Welcome's page call
 * shareToClient, and the chosen target then opens a share sheet, shows a toast or starts an intent
 * to the WeChat or QQ app, which nextTo finds. install decides which of those apps exist and sets
 * the version code that the timeline check reads. The last test feeds WeChat answers back into the
 * dialog.
 */
package com.norvavel.tomnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.webkit.WebView;

import com.norvavel.tomnews.activity.Welcome;
import com.norvavel.tomnews.view.JavaScriptInterface;
import com.norvavel.tomnews.view.ShareDialog;
import com.norvavel.tomnews.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(FreshProcessRunner.class)
public class ShareTest extends Stage {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The page calls TomShareInterface.shareToClient on Welcome's WebView. */
    private void share(String... args) {
        // Clears the first-open flag before Welcome is built.
        app.getSharedPreferences("tom_app", 0).edit().putBoolean("isFirstOpenApp", false).commit();
        Welcome welcome = Robolectric.buildActivity(Welcome.class).create().start().resume().get();
        WebView web = welcome.findViewById(R.id.activity_m_webview);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("TomShareInterface")).shareToClient(args);
        // Running the main looper's queue lets posted work (the sheet, toasts, started activities)
        // happen before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Adds a package with that version code to the shadow package manager, so the app sees it as
     * installed.
     */
    private void install(String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /**
     * Takes started intents in order, dropping those for other packages until one for packageName
     * appears, and repeats through await; the array holds the result because the lambda can't
     * assign a local.
     */
    private Intent nextTo(String packageName) {
        Intent[] found = new Intent[1];
        await("the intent to " + packageName, () -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null && !packageName.equals(next.getPackage())) {
                next = shadowOf(app).getNextStartedActivity();
            }
            found[0] = next;
            return next != null;
        });
        return found[0];
    }

    @Test
    public void theSheetsButtonsShareAndCancelCloses() {
        // The dialog target opens the share sheet.
        share("A title", "A summary", "http://127.0.0.1:18083/news/1", "dialog");
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet instanceof ShareDialog);
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.rl_wx_share).performClick();
        // Without WeChat installed, its button toasts wechat_install and closes the sheet.
        assertEquals(app.getString(R.string.wechat_install), ShadowToast.getTextOfLatestToast());
        assertFalse(sheet.isShowing());
        sheet.show();
        sheet.findViewById(R.id.tv_cancel).performClick();
        assertFalse(sheet.isShowing());
        // QQ must be installed before the Qzone button starts anything.
        install("com.tencent.mobileqq", 1);
        sheet.show();
        sheet.findViewById(R.id.rl_qzone_share).performClick();
        assertEquals("qzone", nextTo("com.tencent.mobileqq").getStringExtra("share_target"));
    }

    @Test
    public void weChatGetsTheLinkWithItsThumbnailAndTimelineNeedsItsApiLevel() {
        page("/thumb.png", "image/png", "not an image but small bytes");
        install("com.tencent.mm", 0x21020001);
        share("A title that is longer than thirty-two characters", "Summary", "http://127.0.0.1:18083/news/2", "wx",
                "http://127.0.0.1:18083/thumb.png");
        Intent wx = nextTo("com.tencent.mm");
        // The title is cut to 32 characters.
        assertEquals("A title that is longer than thir", wx.getStringExtra("_wxobject_title"));
        assertEquals("Summary", wx.getStringExtra("_wxobject_description"));
        assertEquals("http://127.0.0.1:18083/news/2", wx.getStringExtra("_wxobject_url"));
        // The thumbnail bytes fetched from the fifth argument are passed on unchanged.
        assertEquals("not an image but small bytes", utf8(wx.getByteArrayExtra("_wxobject_thumbdata")));
        // Scene 0 for wx; pyq gives scene 1 below.
        assertEquals(0, wx.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        share("T", "S", "http://127.0.0.1:18083/news/3", "pyq");
        Intent timeline = nextTo("com.tencent.mm");
        assertEquals(1, timeline.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        // A thumbnail is sent even without an image URL.
        assertNotNull(timeline.getByteArrayExtra("_wxobject_thumbdata"));

        // With a version code one lower than before, the timeline share is refused with a toast.
        install("com.tencent.mm", 0x21020000);
        share("T", "S", "http://127.0.0.1:18083/news/4", "pyq");
        assertEquals(app.getString(R.string.local_wechat_not_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAndQzoneSharesReachTheQqApp() {
        // QQ isn't installed yet, so this share sends no intent to it; otherwise nextTo would find
        // that intent first and the title check would fail.
        share("T", "S", "http://127.0.0.1:18083/news/5", "qq");
        install("com.tencent.mobileqq", 1);
        share("Q title", "Q summary", "http://127.0.0.1:18083/news/6", "qq", "http://127.0.0.1:18083/q.png");
        Intent qq = nextTo("com.tencent.mobileqq");
        assertEquals("qq", qq.getStringExtra("share_target"));
        assertEquals("Q title", qq.getStringExtra("title"));
        assertEquals("Q summary", qq.getStringExtra("summary"));
        assertEquals("http://127.0.0.1:18083/news/6", qq.getStringExtra("targetUrl"));
        assertEquals("http://127.0.0.1:18083/q.png", qq.getStringExtra("imageUrl"));
        // appName is the app's own name from its resources.
        assertEquals(app.getString(R.string.app_name), qq.getStringExtra("appName"));
        share("Z title", "Z summary", "http://127.0.0.1:18083/news/7", "qzone");
        Intent qzone = nextTo("com.tencent.mobileqq");
        assertEquals("qzone", qzone.getStringExtra("share_target"));
        // Without an image argument, Qzone gets a fixed icon URL as its first image.
        assertEquals("http://images.example/share/icon300x300.png", qzone.getStringArrayListExtra("imageUrl").get(0));
    }

    @Test
    public void weChatsAnswerToastsAndItsEntryActivityFinishes() {
        // The none target still leaves a ShareDialog that can receive answers.
        share("T", "S", "http://127.0.0.1:18083/news/8", "none");
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        // Each listed WeChat error code maps to its own toast string.
        int[][] answers = {{BaseResp.ErrCode.ERR_OK, R.string.wx_success}, {BaseResp.ErrCode.ERR_USER_CANCEL, R.string.wx_cancel},
                {BaseResp.ErrCode.ERR_AUTH_DENIED, R.string.wx_deny}, {BaseResp.ErrCode.ERR_COMM, R.string.wx_unknown}};
        for (int[] answer : answers) {
            BaseResp resp = new BaseResp();
            resp.errCode = answer[0];
            dialog.onResp(resp);
            assertEquals(app.getString(answer[1]), ShadowToast.getTextOfLatestToast());
        }
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK)).setup().get();
        // The entry activity finishes at once and starts nothing.
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
