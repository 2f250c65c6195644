/*
 * Stand-in for the Piwik Android SDK's Tracker: builds tracking hits (Piwik HTTP API parameters)
 * and sends them as GET requests to the tracker URL on a background thread.
 */
package org.piwik.sdk;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Tracker {
    private final URL url;
    private final int siteId;
    private final Piwik piwik;
    private final String visitorId = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
    private final List<String> queue = Collections.synchronizedList(new ArrayList<String>());
    private final Map<Integer, String[]> screenVariables = new LinkedHashMap<Integer, String[]>();
    private final ScheduledExecutorService sender = Executors.newSingleThreadScheduledExecutor();
    private int dispatchInterval = 0;
    private boolean dispatchScheduled;
    private String userId;
    private long sessionTimeoutMillis = 30 * 60 * 1000;
    private long lastHit;

    Tracker(URL url, int siteId, Piwik piwik) {
        this.url = url;
        this.siteId = siteId;
        this.piwik = piwik;
    }

    public int getSiteId() {
        return siteId;
    }

    public String getUserId() {
        return userId;
    }

    /** Seconds between dispatches; 0 or less sends every hit at once. */
    public Tracker setDispatchInterval(int seconds) {
        // In this stub a negative interval sends every hit at once. In the Piwik SDK a negative
        // interval stops automatic dispatching, so hits wait for a manual dispatch().
        dispatchInterval = seconds;
        return this;
    }

    public Tracker setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Tracker setSessionTimeout(int seconds) {
        sessionTimeoutMillis = seconds * 1000L;
        return this;
    }

    /** Uncaught exceptions are tracked as fatal exceptions, then handed to the previous handler. */
    public Tracker reportUncaughtExceptions(boolean toggle) {
        if (toggle) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread t, Throwable e) {
                    trackException(e.getClass().getName(), String.valueOf(e.getMessage()), true);
                    dispatch();
                    if (previous != null) {
                        previous.uncaughtException(t, e);
                    }
                }
            });
        }
        return this;
    }

    /** Custom variable 1-5 sent with the next screen view. */
    public Tracker setScreenCustomVariable(int index, String name, String value) {
        synchronized (screenVariables) {
            screenVariables.put(index, new String[]{name, value});
        }
        return this;
    }

    public Tracker trackScreenView(String path, String title) {
        Map<String, String> hit = hit(path);
        hit.put("action_name", title);
        synchronized (screenVariables) {
            if (!screenVariables.isEmpty()) {
                StringBuilder cvar = new StringBuilder("{");
                for (Map.Entry<Integer, String[]> e : screenVariables.entrySet()) {
                    if (cvar.length() > 1) cvar.append(',');
                    cvar.append('"').append(e.getKey()).append("\":[").append(quote(e.getValue()[0]))
                            .append(',').append(quote(e.getValue()[1])).append(']');
                }
                hit.put("cvar", cvar.append('}').toString());
                screenVariables.clear();
            }
        }
        return send(hit);
    }

    public Tracker trackEvent(String category, String action, String label) {
        return trackEvent(category, action, label, null);
    }

    public Tracker trackEvent(String category, String action, String label, Integer value) {
        Map<String, String> hit = hit(category + "/" + action);
        hit.put("e_c", category);
        hit.put("e_a", action);
        hit.put("e_n", label);
        if (value != null) hit.put("e_v", value.toString());
        return send(hit);
    }

    public Tracker trackException(String className, String description, boolean isFatal) {
        Map<String, String> hit = hit("exception/" + className);
        hit.put("e_c", "Exception");
        hit.put("e_a", className + "/" + description);
        hit.put("e_n", description);
        hit.put("e_v", isFatal ? "1" : "0");
        return send(hit);
    }

    public Tracker trackGoal(Integer idGoal, int revenue) {
        Map<String, String> hit = hit("goal/" + idGoal);
        hit.put("idgoal", String.valueOf(idGoal));
        hit.put("revenue", String.valueOf(revenue));
        return send(hit);
    }

    /** Sends every queued hit now (unless the Piwik instance is in dry run). */
    public void dispatch() {
        sender.execute(new Runnable() {
            @Override
            public void run() {
                flush();
            }
        });
    }

    private Map<String, String> hit(String path) {
        Map<String, String> hit = new LinkedHashMap<String, String>();
        long now = System.currentTimeMillis();
        hit.put("idsite", String.valueOf(siteId));
        hit.put("rec", "1");
        hit.put("apiv", "1");
        hit.put("_id", visitorId);
        hit.put("url", "http://" + piwik.getContext().getPackageName() + "/" + trimSlash(path));
        if (userId != null) hit.put("uid", userId);
        if (lastHit == 0 || now - lastHit > sessionTimeoutMillis) hit.put("new_visit", "1");
        hit.put("rand", String.valueOf(now));
        lastHit = now;
        return hit;
    }

    private Tracker send(Map<String, String> hit) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> e : hit.entrySet()) {
            if (e.getValue() == null) continue;
            if (query.length() > 0) query.append('&');
            query.append(e.getKey()).append('=').append(encode(e.getValue()));
        }
        queue.add(query.toString());
        if (dispatchInterval <= 0) {
            dispatch();
        } else synchronized (this) {
            if (!dispatchScheduled) {
                dispatchScheduled = true;
                sender.schedule(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (Tracker.this) {
                            dispatchScheduled = false;
                        }
                        flush();
                    }
                }, dispatchInterval, TimeUnit.SECONDS);
            }
        }
        return this;
    }

    private void flush() {
        if (piwik.isDryRun()) return;
        while (!queue.isEmpty()) {
            String query = queue.get(0);
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(url + "?" + query).openConnection();
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                conn.getResponseCode();
                conn.disconnect();
                queue.remove(0);
            } catch (Exception e) {
                return; // kept in the queue for the next dispatch
            }
        }
    }

    private static String trimSlash(String path) {
        return path != null && path.startsWith("/") ? path.substring(1) : String.valueOf(path);
    }

    private static String quote(String s) {
        return "\"" + String.valueOf(s).replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
