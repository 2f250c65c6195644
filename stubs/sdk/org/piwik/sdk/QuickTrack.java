/*
 * Stand-in for the Piwik Android SDK's QuickTrack: tracks activities as screen views.
 */
package org.piwik.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class QuickTrack {
    /** Tracks every activity start of the app with the tracker; returns the registered callbacks. */
    public static Application.ActivityLifecycleCallbacks bindToApp(Application app, final Tracker tracker) {
        Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                track(tracker, activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        app.registerActivityLifecycleCallbacks(callbacks);
        return callbacks;
    }

    public static void track(PiwikApplication app, Activity activity) {
        track(app.getTracker(), activity);
    }

    /** One screen view: the activity's class name as the path, its title as the action name. */
    public static void track(Tracker tracker, Activity activity) {
        if (tracker != null && activity != null) {
            CharSequence title = activity.getTitle();
            tracker.trackScreenView(activity.getClass().getName().replace('.', '/'),
                    title == null ? activity.getClass().getSimpleName() : title.toString());
        }
    }
}
