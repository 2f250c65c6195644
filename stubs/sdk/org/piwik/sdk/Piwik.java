/*
 * Stand-in for the Piwik Android SDK (not served by any reachable registry): only the members that
 * com.norvavel.pktracker calls. It makes trackers that send real tracking hits over HTTP.
 */
package org.piwik.sdk;

import android.content.Context;

import java.net.MalformedURLException;
import java.net.URL;

public class Piwik {
    private static Piwik instance;
    private final Context context;
    private boolean dryRun;

    private Piwik(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized Piwik getInstance(Context context) {
        if (instance == null) {
            instance = new Piwik(context);
        }
        return instance;
    }

    /** A tracker for the site id that sends its hits to trackerUrl (the piwik.php endpoint). */
    public Tracker newTracker(String trackerUrl, int siteId) throws MalformedURLException {
        return new Tracker(new URL(trackerUrl), siteId, this);
    }

    /** With dry run on, hits are built and kept in the queue but not sent. */
    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public boolean isDryRun() {
        return dryRun;
    }

    Context getContext() {
        return context;
    }
}
