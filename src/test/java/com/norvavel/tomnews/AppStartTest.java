/*
 * Checks what the app's start sets up (the image loader, the push client and its tracker) and what
 * the Welcome screen shows. The first test reads state left by the application that Robolectric
 * created, waiting for the push token and the register event, which arrive asynchronously. The
 * second drives Welcome's lifecycle step by step to see the splash hand over to the m-site.
 */
package com.norvavel.tomnews;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.RuntimeEnvironment;

import com.braleria.BraleRia;
import com.braleria.tool.DIdUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvavel.pktracker.PkTracker;
import com.norvavel.tomnews.activity.Welcome;
import com.norvavel.tomnews.view.JavaScriptInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(FreshProcessRunner.class)
public class AppStartTest extends Stage {

    @Test
    public void appStartSetsUpImagesPushAndTracking() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());
        BraleRia braleRia = BraleRia.getInstance(app);
        // The push client's community id is the device id from DIdUtil, and its access id is
        // tomnews.
        assertEquals(DIdUtil.getInstance(app).getDId(), braleRia.getCommunityid());
        assertEquals("tomnews", braleRia.getAccessId());
        // Once the token is set, push.devices must hold it under the client's ck.
        await("the push token", () -> !braleRia.getToken().isEmpty());
        assertEquals(braleRia.getToken(), push.devices.get(braleRia.getCk()));
        assertNotNull(PkTracker.getTracker("BraleRia"));
        // Registering for push also sends a tracking event named RegisterPush_1.
        await("the register event hit", () -> tracking.hits.stream().anyMatch(h -> "RegisterPush_1".equals(h.get("e_a"))));
    }

    @Test
    public void welcomeLoadsTheMSiteBehindTheAdSplash() {
        // Created, started and resumed but not yet visible: the m-site is loaded but still hidden.
        ActivityController<Welcome> controller = Robolectric.buildActivity(Welcome.class).create().start().resume();
        Welcome welcome = controller.get();
        WebView web = welcome.findViewById(R.id.activity_m_webview);
        assertEquals("http://127.0.0.1:18083/m/", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("TomShareInterface") instanceof JavaScriptInterface);
        // the splash covers the m-site until the 5 s animation has run
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.activity_rl_m).getVisibility());
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.activity_welcome_ad_rl).getVisibility());
        // Making the activity visible is what swaps the two layouts.
        controller.visible();
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.activity_rl_m).getVisibility());
        assertEquals(View.INVISIBLE, welcome.findViewById(R.id.activity_welcome_ad_rl).getVisibility());
        assertFalse(welcome.isFinishing());
    }
}
