/*
 * Static helpers that pass an activity or application to QuickTrack. bindToApp and the PkTracker
 * overload of track pass PkTracker's current static tracker rather than their tracker argument.
 */
package com.norvavel.pktracker;

import android.app.Activity;
import android.app.Application;

import org.piwik.sdk.PiwikApplication;
import org.piwik.sdk.QuickTrack;

public class PkQuickTrack {
	public static Application.ActivityLifecycleCallbacks bindToApp(Application app, PkTracker tracker) {
		
        return QuickTrack.bindToApp(app, PkTracker.getTracker());
    }

	public static void track(PiwikApplication piwikApplication, Activity activity) {
        QuickTrack.track(piwikApplication, activity);
    }
    
    public static void track(PkTracker application, Activity activity) {
        QuickTrack.track(PkTracker.getTracker(), activity);
    }
	}
