/*
 * Drives one start-up and dumps the result to standard output. start() serves the welcome JSON,
 * builds the intent, starts the activity and waits for its requests. It then prints the
 * application class, the activity, its view tree through print(), any showing dialog and the first
 * intent the start launched.
 */
package com.norvavel.tomnews;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The host: Robolectric creates the manifest's application, then this starts the launcher
 * activity (or -Dactivity=<class>, with -Durl=<url> as its "url" extra) the way Android does and
 * prints what the screen holds. Run with: mvn -q test -Dtest=HostStart [-Dactivity=...] [-Durl=...]
 */
@RunWith(FreshProcessRunner.class)
public class HostStart extends Stage {
    private final PrintStream out = System.out;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Served before the activity starts, so any request made during the start can find it.
        page("/welcome.json", "application/json", "{\"adswitch\":\"yes\",\"adid\":\"ad-1\",\"adurl\":\"http://127.0.0.1:18083/ad\",\"picurl\":\"\"}");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (System.getProperty("activity") != null) {
            // The named class replaces the launch intent; it must be an Activity, or asSubclass
            // throws.
            intent = new Intent().setClassName(app, System.getProperty("activity"));
        }
        if (System.getProperty("url") != null) {
            // The url extra goes on whichever intent is used.
            intent.putExtra("url", System.getProperty("url"));
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Printing waits for the start-up requests so that their results are on screen.
        awaitAppRequests("the app's start-up requests");
        out.println("application: " + app.getClass().getName());
        out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
        print(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.println("dialog:");
            print(dialog.getWindow().getDecorView(), "  ");
        }
        // getNextStartedActivity takes the earliest started intent, so this shows what was
        // launched first.
        Intent next = shadowOf(app).getNextStartedActivity();
        out.println("started next: " + (next == null ? "nothing" : next));
    }

    /**
     * Prints one line per view, then its children two spaces deeper. A GONE view and everything
     * under it is left out, while an INVISIBLE one is printed and marked. A TextView with id title
     * and text Hi, one level below the root, prints as `    TextView #title "Hi"`.
     */
    private void print(View view, String indent) {
        if (view.getVisibility() == View.GONE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                // Ids that are not resources throw here, so the number is printed instead.
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (Resources.NotFoundException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view.getVisibility() == View.INVISIBLE) {
            line.append(" (invisible)");
        }
        // Empty text is left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof WebView) {
            line.append(" url=").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        out.println(line);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
