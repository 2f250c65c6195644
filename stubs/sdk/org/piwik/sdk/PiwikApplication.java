/*
 * Stand-in for the Piwik Android SDK's PiwikApplication: an Application that owns a tracker.
 */
package org.piwik.sdk;

import android.app.Application;

public abstract class PiwikApplication extends Application {
    public abstract Tracker getTracker();
}
