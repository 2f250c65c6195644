/*
 * Before each test, clears the listed static fields in the sandbox's copies of those classes,
 * resets BraleRia.connectstate to 0, and only then lets Robolectric run its own setup. Each
 * SINGLETONS row holds a class name and then the static fields to set to null.
 */
package com.norvavel.tomnews;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Each test starts the app as a new process would: the app's singletons, which Robolectric's
 * shared class loader would otherwise keep from the test before, start empty.
 */
public class FreshProcessRunner extends RobolectricTestRunner {
    /**
     * Every named field must exist and hold a reference type, or setting it throws and the test
     * fails before it starts; renaming one of these fields in the app means changing this table.
     */
    private static final String[][] SINGLETONS = {
            {"com.braleria.BraleRia", "client", "connect", "timeTickReceiver"},
            {"com.braleria.connect.SubscribTopic", "subscribTopic"},
            {"com.braleria.db.NotificationService", "instance"},
            {"com.braleria.tool.DIdUtil", "instance"},
            {"com.braleria.notification.TPCustomNotificationBuilder", "tpcnbuilder"},
            {"com.norvavel.tomnews.db.SQLHelper", "instance"},
            {"com.norvavel.tomnews.grid.bean.ChannelManage", "channelManage"},
            {"com.norvavel.tomnews.network.NetworkManage", "mNetworkManage"},
            {"com.norvavel.pktracker.PkTracker", "tracker", "map", "application", "context"},
            {"com.norvavel.pktracker.PkTrackerDBHelper", "instance"},
            {"org.piwik.sdk.Piwik", "instance"},
    };

    public FreshProcessRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        for (String[] singleton : SINGLETONS) {
            // Robolectric loads the app's classes through the sandbox's own class loader, so the
            // reset must go through bootstrappedClass; the runner's own copy of a class is a
            // different object.
            Class<?> type = sandbox.bootstrappedClass(Class.forName(singleton[0]));
            for (int i = 1; i < singleton.length; i++) {
                Field field = type.getDeclaredField(singleton[i]);
                field.setAccessible(true);
                field.set(null, null);
            }
        }
        Field state = sandbox.bootstrappedClass(Class.forName("com.braleria.BraleRia")).getDeclaredField("connectstate");
        state.set(null, 0);
        // The reset runs before super.beforeTest, so the application that this setup creates finds
        // the singletons empty.
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
