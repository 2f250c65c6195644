/*
 * Checks how PkTracker hands out one Piwik tracker per site name, what each tracking call puts in
 * the hits that reach the server, how the user id is chosen, the table of unsent messages, and
 * automatic activity tracking. Hits arrive asynchronously, so tests dispatch a tracker and then
 * poll Stage's recorded hits through awaitHit. Site ids come from fixed values, from the sites
 * table filled in sites(), or from ids the app saved in the getpktrackersiteid preferences.
 * FreshProcessRunner clears PkTracker's static state before each test.
 */
package com.norvavel.pktracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.norvavel.tomnews.FreshProcessRunner;
import com.norvavel.tomnews.Stage;
import com.norvavel.tomnews.activity.XYActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.piwik.sdk.Tracker;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(FreshProcessRunner.class)
public class TrackerTest extends Stage {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void sites() {
        // Registers Sports with id 15 before each test; the tests expect the app to save 15 under
        // Sports once it has asked for that name.
        tracking.sites.put("Sports", 15);
    }

    /**
     * Returns the latest matching hit in the order of tracking.hits. A pass that finds nothing
     * adds nothing and returns false, so when await stops, found holds only the matches of that
     * last pass; with three matching hits, the third is returned.
     */
    private Map<String, String> awaitHit(String what, Predicate<Map<String, String>> match) {
        List<Map<String, String>> found = new ArrayList<Map<String, String>>();
        await(what, () -> {
            tracking.hits.stream().filter(match).forEach(found::add);
            return !found.isEmpty();
        });
        return found.get(found.size() - 1);
    }

    /** The app's start asked the sites server for TomNews; the second start finds it saved. */
    private Tracker tomNews() {
        // The app's own start saves 12 for TomNews; init runs only after that, so the tracker gets
        // 12.
        await("the TomNews site id", () -> app.getSharedPreferences("getpktrackersiteid", 0).getInt("TomNews", 0) == 12);
        PkTracker.init(app, "TomNews");
        return PkTracker.getTracker();
    }

    @Test
    public void trackersPerSiteNameFromTheFixedIdTheTableOrTheNetwork() {
        // braleria and pkgamezuan resolve at once to 9 and 4, with nothing saved in the
        // preferences.
        assertEquals(9, PkTracker.getTracker("braleria").getSiteId());
        assertEquals(4, PkTracker.getTracker("pkgamezuan").getSiteId());
        // Sports is not saved yet, so the first call returns null and starts the lookup that later
        // saves 15.
        assertNull(PkTracker.getTracker("Sports"));
        await("the saved Sports id", () -> app.getSharedPreferences("getpktrackersiteid", 0).getInt("Sports", 0) == 15);
        Tracker sports = PkTracker.getTracker("Sports");
        assertEquals(15, sports.getSiteId());
        // A second call returns the same tracker object, so trackers are kept per name.
        assertEquals(sports, PkTracker.getTracker("Sports"));
        assertNull(PkTracker.getTracker("Nobody"));
        // Waiting for any hit gives the lookup for Nobody time to end; it still yields no tracker
        // and saves no id.
        awaitHit("a later hit", h -> true);
        assertNull(PkTracker.getTracker("Nobody"));
        assertFalse(app.getSharedPreferences("getpktrackersiteid", 0).contains("Nobody"));
    }

    @Test
    public void eachKindOfTrackingReachesTheServer() throws Exception {
        Tracker tracker = tomNews();
        assertEquals(12, tracker.getSiteId());
        PkTracker.getTracker("Sports");
        await("the saved Sports id", () -> app.getSharedPreferences("getpktrackersiteid", 0).getInt("Sports", 0) == 15);
        PkTracker pk = PkTracker.getInstance();
        // The URL path takes the first, fifth, second and third arguments: app, open, home, news
        // give /app/open/home/news, and the fourth becomes action_name.
        pk.pageTrackingListeners("app", "home", "news", "Home", "open");
        // The six-argument form sends to the named site's tracker, so this hit carries Sports' id
        // 15.
        pk.pageTrackingListeners("Sports", "app", "home", null, "Sports home", "open");
        pk.eventTrackingListeners("app", "share", "42", "wx", "click");
        pk.eventTrackingListeners("Sports", "app", "share", "qq", "label", "click");
        pk.exceptionTrackingListeners("IOException", "timeout");
        pk.goalTrackingListeners("TomNews", 3, 150);
        Map<String, String> vars = new LinkedHashMap<String, String>();
        for (int i = 1; i <= 6; i++) {
            vars.put("k" + i, "v" + i);
        }
        pk.customVarsTrackingListeners("TomNews", vars);
        pk.simpleTrackingListeners("TomNews", "detail", "Detail page");
        // Each site has its own tracker, so both are dispatched to send their queued hits.
        tracker.dispatch();
        PkTracker.getTracker("Sports").dispatch();

        Map<String, String> page = awaitHit("the page view", h -> "Home".equals(h.get("action_name")));
        assertEquals("12", page.get("idsite"));
        assertTrue(page.get("url").endsWith("/app/open/home/news"));
        assertEquals("15", awaitHit("the named page view", h -> "Sports home".equals(h.get("action_name"))).get("idsite"));
        Map<String, String> event = awaitHit("the numeric event", h -> "share".equals(h.get("e_a")) && "42".equals(h.get("e_v")));
        // The event category joins the first and last arguments with @.
        assertEquals("app@click", event.get("e_c"));
        assertEquals("wx", event.get("e_n"));
        // In the six-argument form the hit's name is label and no e_v is sent.
        assertNull(awaitHit("the text event", h -> "label".equals(h.get("e_n"))).get("e_v"));
        assertEquals("Exception", awaitHit("the exception", h -> "timeout".equals(h.get("e_n"))).get("e_c"));
        assertEquals("150", awaitHit("the goal", h -> "3".equals(h.get("idgoal"))).get("revenue"));
        Map<String, String> simple = awaitHit("the simple view", h -> "Detail page".equals(h.get("action_name")));
        assertTrue(simple.get("url").endsWith("/detail"));
        String cvar = simple.get("cvar");
        // Custom variables travel as cvar JSON on later hits; of the six given, slot 5 is the last
        // kept and k6 is dropped.
        assertTrue(cvar, cvar.contains("\"5\":[\"k5\",\"v5\"]"));
        assertFalse(cvar, cvar.contains("k6"));
        assertFalse(page.get("uid").isEmpty());
    }

    @Test
    public void aSavedTokenBecomesTheUserId() {
        PkTracker.init(app, "BraleRia");
        PkTracker.setAuthToken("token-7");
        Tracker tracker = PkTracker.getTracker("pkgamezuan");
        // After setAuthToken, the pkgamezuan tracker takes the token as its user id, while the
        // BraleRia tracker from init does not.
        assertEquals("token-7", tracker.getUserId());
        assertEquals("token-7", PkTracker.getAuthToken());
        assertFalse("token-7".equals(PkTracker.getTracker("BraleRia").getUserId()));
        // no token saved: the platform's placeholder MAC names no device, the build info does
        assertFalse("02:00:00:00:00:00".equals(PkTracker.getTracker("BraleRia").getUserId()));
    }

    @Test
    public void unsentMessagesAreKeptInTheirTable() {
        PkTrackerDBHelper db = PkTrackerDBHelper.getInstance(app);
        // An empty table answers false and null, not an empty list.
        assertFalse(db.checkUnsendMsg());
        assertNull(db.queryUnsendMsg());
        db.insertUnsendMsg(0, "app", "open", "a=1", "Home");
        db.insertUnsendMsg(0, "app", "close", "", "Bye");
        assertTrue(db.checkUnsendMsg());
        List<ArrayList<String>> rows = db.queryUnsendMsg();
        assertEquals(2, rows.size());
        // Each row lists its id counting from 1, kind 0 as "page", then the four strings in call
        // order.
        assertEquals(List.of("1", "page", "app", "open", "a=1", "Home"), rows.get(0));
        assertEquals("2", rows.get(1).get(0));
    }

    @Test
    public void quickTrackTracksActivityStarts() {
        Tracker tracker = tomNews();
        // Once bound, activity starts send hits whose URL ends with the activity's class name,
        // under TomNews' id 12.
        PkQuickTrack.bindToApp(app, PkTracker.getInstance());
        Robolectric.buildActivity(XYActivity.class, new Intent().putExtra("type", "xy")).setup();
        tracker.dispatch();
        awaitHit("the activity start", h -> h.get("url").endsWith("XYActivity") && "12".equals(h.get("idsite")));
        // Clearing the hits makes the next wait see only what track sends.
        tracking.hits.clear();
        PkQuickTrack.track(PkTracker.getInstance(), Robolectric.buildActivity(XYActivity.class).get());
        tracker.dispatch();
        awaitHit("the tracked activity", h -> h.get("url").endsWith("XYActivity"));
    }
}
