/*
 * Exercises the push client end to end under Robolectric against a local broker on BROKER_PORT:
 * registration, connection, topic subscription, alias binding, notice and trigger delivery,
 * notification clicks, reconnection, the stored notification history, logging and request signing.
 * Most tests start from connected(), which waits through registration, the time-tick connection
 * and the community binding. They then drive the client and wait on effects they can observe:
 * posted notifications, stored rows, shared preferences, tracked hits and the calls list filled by
 * callbacks. Tests that swap a Contents value restore it in finally, so later tests see the
 * original.
 */
package com.braleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.braleria.connect.MqttCallbackHandler;
import com.braleria.connect.SubscribTopic;
import com.braleria.db.NotificationService;
import com.braleria.info.Contents;
import com.braleria.interfaceClass.BindCallback;
import com.braleria.interfaceClass.PushCallback;
import com.braleria.interfaceClass.RegistCallback;
import com.braleria.interfaceClass.UnBindCallback;
import com.braleria.json.BraleriaJSON;
import com.braleria.logj.LogCatAppender;
import com.braleria.logj.Loger;
import com.braleria.notification.Notify;
import com.braleria.notification.TPClickedResult;
import com.braleria.notification.TPCustomNotificationBuilder;
import com.braleria.notification.TPExecuteResult;
import com.braleria.notification.TPNoticeResult;
import com.braleria.tool.DIdUtil;
import com.braleria.tool.SecurityUtil;
import com.norvavel.tomnews.FreshProcessRunner;
import com.norvavel.tomnews.R;
import com.norvavel.tomnews.Stage;
import com.norvavel.tomnews.activity.Welcome;
import com.norvavel.tomnews.activity.XYActivity;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(FreshProcessRunner.class)
public class PushTest extends Stage {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callback outcomes as strings in arrival order; tests assert on both the count and the
     * position.
     */
    private final List<String> calls = new ArrayList<String>();

    /** The app's start registers; the TIME_TICK check that follows connects, subscribes and binds. */
    private BraleRia connected() {
        BraleRia braleRia = BraleRia.getInstance(app);
        await("registration", () -> !braleRia.getToken().isEmpty());
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        await("the connection", () -> braleRia.getConnectedClient() != null && braleRia.getConnectedClient().isConnected());
        await("the community binding", () -> push.bindings.containsKey(braleRia.getToken())
                && push.bindings.get(braleRia.getToken()).containsKey("communityid"));
        // its reply is handled (and its event sent) before a test sets its own bind callback
        await("the community binding's event", () -> hit("AccountBind_communityid_" + braleRia.getCommunityid(), null));
        return braleRia;
    }

    private void publish(BraleRia braleRia, String topic, String json) {
        // Publishes through the client's own SubscribTopic with no action listener, so delivery is
        // seen only through its effects.
        SubscribTopic.getInstance(app, braleRia).publish(topic, new MqttMessage(json.getBytes()), null);
    }

    private String notice(int type, String msgid, String info, String param) {
        // The title, vice and text fields embed msgid, so assertions can match "title m-1" and
        // "text m-1".
        return BraleriaJSON.getInstance().publishNoticeJson(type, msgid, "title " + msgid, "vice " + msgid, "text " + msgid, info, param);
    }

    private List<Notification> notifications() {
        // Every notification posted so far, as Robolectric's NotificationManager shadow records
        // it.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private boolean hit(String action, String name) {
        // A null name matches any e_n, so the action alone decides.
        return tracking.hits.stream().anyMatch(h -> action.equals(h.get("e_a")) && (name == null || name.equals(h.get("e_n"))));
    }

    private final IMqttActionListener listener = new IMqttActionListener() {
        @Override
        public void onSuccess(IMqttToken token) {
            // A token without topics records just "ok ", so callers can still count completions.
            calls.add("ok " + String.join(",", token.getTopics() == null ? new String[0] : token.getTopics()));
        }

        @Override
        public void onFailure(IMqttToken token, Throwable exception) {
            calls.add("fail " + exception);
        }
    };

    @Test
    public void registerConnectSubscribeAndBindTheCommunity() {
        BraleRia braleRia = connected();
        String token = braleRia.getToken();
        // The first service the app started must be the push service class.
        assertEquals("com.braleria.service.tomnews.BraleRiaService", shadowOf(app).getNextStartedService().getComponent().getClassName());
        SharedPreferences data = app.getSharedPreferences("pushdata", 0);
        // Registration stores the broker address and uses the token as the connection password.
        assertEquals("127.0.0.1", data.getString("ip", ""));
        assertEquals(String.valueOf(BROKER_PORT), data.getString("port", ""));
        assertEquals(token, data.getString("password", ""));
        // The automatic community binding uses the device id as its account.
        assertEquals(DIdUtil.getInstance(app).getDId(), push.bindings.get(token).get("communityid"));
        SharedPreferences topics = app.getSharedPreferences("pushdatadefaulttopic", 0);
        // Default topics end in the MQTT single-level wildcard "+", so every subtopic under the
        // token, channel or sdk version is received.
        assertEquals("tomnews/" + token + "/+", topics.getString("type0", ""));
        assertEquals("tomnews/official@channel/2.0@version/+", topics.getString("type3", ""));
        assertEquals("tomnews/1.0@sdkversion/+", topics.getString("type5", ""));
        assertFalse(braleRia.getSubscribleTag());
        // Across these tests connectstate is 1 once connected, 2 after the connection is lost and
        // 0 after a connect timeout.
        assertEquals(1, BraleRia.connectstate);
    }

    @Test
    public void registerReportsToItsCallbackAndARefusalReachesRegistFail() {
        BraleRia braleRia = BraleRia.getInstance(app);
        RegistCallback callback = new RegistCallback() {
            @Override
            public void registSucc(String token) {
                calls.add("succ " + token);
            }

            @Override
            public void registFail(String errCode, String errMsg) {
                calls.add("fail " + errCode + " " + errMsg);
            }
        };
        await("the app's own registration", () -> !braleRia.getToken().isEmpty());
        SharedPreferences data = app.getSharedPreferences("pushdata", 0);
        String key = Contents.APKKEY;
        // A wrong app key makes the registration signature mismatch, and the server's 403 reaches
        // registFail.
        Contents.APKKEY = "not the app key";
        try {
            // Removing the stored token forces init to register again instead of reusing it.
            data.edit().remove("token").commit();
            braleRia.init(app, callback);
            // The refusal arrives asynchronously, so the first recorded call is awaited before it
            // is checked.
            await("the refusal", () -> !calls.isEmpty());
            assertEquals("fail 403 api_sig mismatch", calls.get(0));
            // A refused registration leaves the token empty.
            assertTrue(braleRia.getToken().isEmpty());
        } finally {
            // Restored even when an assertion fails, so later tests sign with the real key.
            Contents.APKKEY = key;
        }
        braleRia.init(app, callback);
        // The second init uses the same callback, so its success is the second entry.
        await("the registration", () -> calls.size() == 2);
        assertEquals("succ " + braleRia.getToken(), calls.get(1));
        // push.devices maps the device id to the token it was given.
        assertEquals(braleRia.getToken(), push.devices.get(DIdUtil.getInstance(app).getDId()));
        // the second registration connects at once (the first one built the Connect)
        await("the connection", () -> braleRia.getConnectedClient() != null && braleRia.getConnectedClient().isConnected());
    }

    @Test
    public void bindAndUnbindAnAliasOnlyOnceConnected() {
        BraleRia braleRia = BraleRia.getInstance(app);
        // Without a connection the bind is refused with a toast.
        braleRia.bindAlias("user", "alice");
        assertEquals("还没连接push服务器，不能绑定", ShadowToast.getTextOfLatestToast());
        connected();
        String token = braleRia.getToken();
        braleRia.bindAlias("user", "alice", new BindCallback() {
            @Override
            public void onSucc(String alias, String account) {
                calls.add("bound " + alias + " " + account);
            }

            @Override
            public void onFail(String error) {
                calls.add(error);
            }
        });
        await("the bind", () -> calls.size() == 1);
        assertEquals("bound user alice", calls.get(0));
        assertEquals("alice", push.bindings.get(token).get("user"));
        UnBindCallback unbind = new UnBindCallback() {
            @Override
            public void onSucc(String alias) {
                calls.add("unbound " + alias);
            }

            @Override
            public void onFail(String error) {
                calls.add(error);
            }
        };
        braleRia.unBindAlias("user", unbind);
        await("the unbind", () -> calls.size() == 2);
        // The second unbind of the same alias gets the not-bound error, delivered through onFail.
        braleRia.unBindAlias("user", unbind);
        await("the second unbind", () -> calls.size() == 3);
        assertEquals("unbound user", calls.get(1));
        assertEquals("error=not bound:alias user is not bound", calls.get(2));
        assertFalse(push.bindings.get(token).containsKey("user"));
        String host = Contents.HOSTURL;
        // With HOSTURL pointing at a host that answers 404, both bind and unbind fail with
        // "error=404:fail".
        Contents.HOSTURL = "http://127.0.0.1:18083/";
        try {
            braleRia.bindAlias("user", "bob");
            braleRia.unBindAlias("user", unbind);
            await("the failed bind and unbind", () -> calls.size() == 5);
            assertEquals(List.of("error=404:fail", "error=404:fail"), calls.subList(3, 5));
        } finally {
            Contents.HOSTURL = host;
        }
    }

    @Test
    public void aNoticeIsShownAndStoredOnceAndATriggerIsExecuted() {
        BraleRia braleRia = connected();
        // Notices for this device arrive on the token's own topic.
        String topic = "tomnews/" + braleRia.getToken() + "/notice";
        publish(braleRia, topic, notice(Contents.MSGPUSH_PAGETYPE_NORMAL, "m-1", "", ""));
        await("the notification", () -> notifications().size() == 1);
        Notification shown = notifications().get(0);
        assertEquals("title m-1", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text m-1", shown.extras.getString(Notification.EXTRA_TEXT));
        NotificationService history = NotificationService.getInstance(app);
        assertTrue(history.findmsgid("m-1"));
        // The same msgid again is reported as a repeat and is neither stored nor shown a second
        // time.
        publish(braleRia, topic, notice(Contents.MSGPUSH_PAGETYPE_NORMAL, "m-1", "", ""));
        await("the repeat", () -> hit("MessageReceiveRepeat", "m-1"));
        assertEquals(1, history.getCount());
        assertEquals(1, notifications().size());

        // A trigger message posts no notification; it is tracked as received and executed and is
        // broadcast to the app.
        publish(braleRia, topic, "{\"trigger\":[{\"msgid\":\"t-1\",\"info\":\"refresh\",\"param\":\"{}\"}]}");
        await("the trigger's execution", () -> hit("triggerMessageExecute", "t-1"));
        assertTrue(hit("triggerMessageReceive", "t-1"));
        Intent trigger = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> (app.getPackageName() + Contents.notificationmessage).equals(i.getAction())).findFirst().get();
        // The broadcast is limited to the app's own package.
        assertEquals(app.getPackageName(), trigger.getPackage());
    }

    @Test
    public void aMessageWhoseHandlingFailsIsReportedToTheTracker() throws Exception {
        PushCallback failing = new PushCallback() {
            @Override
            public void onReceivedMsg(TPExecuteResult msg, Context context) {
                throw new IllegalStateException();
            }
        };
        // Calling messageArrived directly skips the broker; the callback's exception does not
        // escape messageArrived but is tracked.
        new MqttCallbackHandler(app, failing).messageArrived("tomnews/t", new MqttMessage("{\"trigger\":[{\"msgid\":\"t-2\"}]}".getBytes()));
        // The action is the exception's Class.toString, a slash and its null message, and the name
        // is "null".
        await("the failure's report", () -> hit("class java.lang.IllegalStateException/null", "null"));
    }

    @Test
    public void withoutRegistrationDataTheFallbackBrokerIsUsedAndAnUnreachableOneTimesOut() throws Exception {
        BraleRia braleRia = BraleRia.getInstance(app);
        await("registration", () -> !braleRia.getToken().isEmpty());
        String ip = Contents.ip_emqtt;
        String port = Contents.port_emqtt;
        InetAddress local = InetAddress.getLoopbackAddress();
        // a server whose accept queue is full drops further connects: it can't be reached
        try (ServerSocket full = new ServerSocket(0, 1, local); Socket first = new Socket(local, full.getLocalPort());
                Socket second = new Socket(local, full.getLocalPort())) {
            Contents.ip_emqtt = "127.0.0.1";
            Contents.port_emqtt = String.valueOf(BROKER_PORT);
            // With no stored registration data, connectBroker falls back to Contents.ip_emqtt and
            // port_emqtt.
            app.getSharedPreferences("pushdata", 0).edit().clear().commit();
            BraleRia.connectBroker();
            // The fallback points at the local broker, so this first connect succeeds.
            await("the fallback connection", () -> BraleRia.connectstate == 1);
            // Only the port changes, so the same fallback path now targets the full server.
            Contents.port_emqtt = String.valueOf(full.getLocalPort());
            BraleRia.connectBroker();
            shadowOf(Looper.getMainLooper()).idle(); // the client binds to the service and connects
            Thread.sleep(10000); // Paho tries MQTT 3.1.1, then 3.1: two connect timeouts
            await("the unreachable broker's timeout", () -> BraleRia.connectstate == 0);
        } finally {
            Contents.ip_emqtt = ip;
            Contents.port_emqtt = port;
        }
    }

    @Test
    public void clickingANoticeOpensItsTargetWithItsParamsAndMarksItClicked() throws Exception {
        BraleRia braleRia = connected();
        String topic = "tomnews/" + braleRia.getToken() + "/notice";
        // One notice per click target, an activity class, a URL and the app's own package, each
        // with JSON params that become intent extras.
        publish(braleRia, topic, notice(Contents.MSGPUSH_PAGETYPE_PAGE, "a-1", XYActivity.class.getName(), "{\"type\":\"ys\"}"));
        publish(braleRia, topic, notice(Contents.MSGPUSH_PAGETYPE_URL, "u-1", "http://127.0.0.1:18083/news", "{\"from\":\"push\"}"));
        publish(braleRia, topic, notice(Contents.MSGPUSH_PAGETYPE_APP, "p-1", app.getPackageName(), "{\"k\":\"v\"}"));
        await("three notifications", () -> notifications().size() == 3);

        // Index 1 is the URL notice, the second one posted; clicks go through the notifications'
        // content intents.
        notifications().get(1).contentIntent.send();
        await("the URL click", () -> hit("MessageClick", "u-1"));
        Intent url = shadowOf(app).getNextStartedActivity();
        // A URL notice opens ACTION_VIEW on the URL, with its params as string extras.
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertEquals("http://127.0.0.1:18083/news", url.getDataString());
        assertEquals("push", url.getStringExtra("from"));

        notifications().get(2).contentIntent.send();
        await("the app click", () -> hit("MessageClick", "p-1"));
        Intent launch = shadowOf(app).getNextStartedActivity();
        // An app notice starts Welcome with its params and a tompushactionparamtype of 3.
        assertEquals(Welcome.class.getName(), launch.getComponent().getClassName());
        assertEquals("v", launch.getStringExtra("k"));
        assertEquals(3, launch.getIntExtra("tompushactionparamtype", 0));

        notifications().get(0).contentIntent.send();
        await("the activity click", () -> hit("MessageClick", "a-1"));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(XYActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("ys", page.getStringExtra("type"));
        XYActivity opened = Robolectric.buildActivity(XYActivity.class, page).create().get();
        // onActivityStarted reads the click back from the opened activity's intent; an activity
        // started without one yields null.
        TPClickedResult clicked = braleRia.onActivityStarted(opened);
        assertEquals("a-1", clicked.getMsg_id());
        assertNull(braleRia.onActivityStarted(Robolectric.buildActivity(Welcome.class).get()));
        // Every stored notice has been clicked by now, so each row's clicked flag is 1.
        for (TPNoticeResult row : NotificationService.getInstance(app).getScrollData(1, 10, null)) {
            assertEquals(row.getMsg_id(), 1, row.getClicked());
        }
    }

    @Test
    public void topicsSubscribeUnsubscribeAndKeepTheirSets() {
        BraleRia braleRia = connected();
        SubscribTopic topics = SubscribTopic.getInstance(app, braleRia);
        // The listener records "ok " plus the token's topics, which this wait matches.
        topics.subscribe("tomnews/news/sports", listener);
        await("the subscription", () -> calls.contains("ok tomnews/news/sports"));
        // getSubscribeTopic reflects the subscription once its callback has fired.
        assertTrue(topics.getSubscribeTopic().contains("tomnews/news/sports"));
        publish(braleRia, "tomnews/news/sports", notice(0, "s-1", "", ""));
        await("the sports notice", () -> NotificationService.getInstance(app).findmsgid("s-1"));

        topics.unsubscribe("tomnews/news/sports", listener);
        await("the unsubscription", () -> calls.size() == 2);
        assertFalse(topics.getSubscribeTopic().contains("tomnews/news/sports"));
        publish(braleRia, "tomnews/news/sports", notice(0, "s-2", "", ""));
        // s-3 goes to the still-subscribed token topic after s-2, and waiting for s-3 gives s-2
        // time to arrive before its absence is checked.
        publish(braleRia, "tomnews/" + braleRia.getToken() + "/x", notice(0, "s-3", "", ""));
        await("the later notice", () -> NotificationService.getInstance(app).findmsgid("s-3"));
        assertFalse(NotificationService.getInstance(app).findmsgid("s-2"));

        // Each set call reports once for the whole set, hence two more entries rather than four.
        topics.subscribeSetCall(new String[]{"tomnews/a/+", "tomnews/b/+"}, listener);
        topics.unsubscribeSet(new String[]{"tomnews/a/+", "tomnews/b/+"}, listener);
        await("the set calls", () -> calls.size() == 4);
        assertTrue(calls.get(2), calls.get(2).startsWith("ok "));
        assertTrue(calls.get(3), calls.get(3).startsWith("ok "));

        // defaultSubPartner replaces the stored type5 topic.
        topics.defaultSubPartner(listener);
        SharedPreferences defaults = app.getSharedPreferences("pushdatadefaulttopic", 0);
        assertEquals("tomnews/norvavel/+", defaults.getString("type5", ""));
        topics.initSubAll(listener);
        // initSubAll completes twice, once for the default topics and once for the stored ones.
        await("default and stored subscriptions", () -> calls.size() == 6);
        assertEquals("tomnews/official@channel/+", defaults.getString("type1", ""));
        topics.initSubCancel(listener);
        await("the cancel", () -> calls.size() == 7);
        // initSubCancel removes the type0 and type5 defaults from the stored set.
        assertFalse(defaults.contains("type0"));
        assertFalse(defaults.contains("type5"));
    }

    @Test
    public void notificationHistoryQueries() {
        NotificationService history = NotificationService.getInstance(app);
        // Starts empty because earlier tests may have stored notices.
        history.deleteAll();
        String[][] rows = {{"news-1", "2026-12-01 10:00:00"}, {"news-2", "2026-12-02 10:00:00"}, {"ads-1", "2026-12-03 10:00:00"},
                {"old-1", "2020-01-01 10:00:00"}};
        for (String[] row : rows) {
            history.save(new TPNoticeResult(null, row[0], "t " + row[0], "c", "", 0, row[1], 1));
        }
        assertEquals(4, history.getCount());
        // Pages are 1-based and newest stamp first: page 1 of size 2 starts with ads-1, page 2
        // with news-1.
        List<TPNoticeResult> page1 = history.getScrollData(1, 2, null);
        assertEquals("ads-1", page1.get(0).getMsg_id());
        assertEquals(0, page1.get(0).getClicked());
        assertEquals("news-1", history.getScrollData(2, 2, null).get(0).getMsg_id());
        // The filter matches on msgid: "news" finds both news rows and "news-1" finds one.
        assertEquals(2, history.getScrollData(1, 10, "news").size());
        TPNoticeResult first = history.getScrollData(1, 10, "news-1").get(0);
        first.setTitle("changed");
        history.update(first);
        assertEquals("changed", history.find(first.getId()).getTitle());
        history.updateClicked("news-1");
        assertEquals(1, history.find(first.getId()).getClicked());
        // deleteMonthAgo removes old-1, leaving three rows; deleting first leaves the two asserted
        // below.
        history.deleteMonthAgo();
        assertFalse(history.findmsgid("old-1"));
        history.delete(first.getId());
        assertNull(history.find(first.getId()));
        assertEquals(2, history.getCount());
        history.deleteAll();
        assertEquals(0, history.getCount());
    }

    @Test
    public void aDroppedConnectionIsMadeAgainOnTheNextTimeTick() throws Exception {
        BraleRia braleRia = connected();
        // A second client with the token as its MQTT client id makes the broker drop the first
        // session, as MQTT requires for a duplicate id.
        MqttClient intruder = new MqttClient("tcp://127.0.0.1:" + BROKER_PORT, braleRia.getToken(), new MemoryPersistence());
        intruder.connect();
        await("the lost connection", () -> BraleRia.connectstate == 2);
        intruder.disconnect();
        intruder.close();
        assertFalse(braleRia.getConnectedClient().isConnected());
        // The next time tick reconnects the dropped client.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        await("the new connection", () -> braleRia.getConnectedClient().isConnected() && BraleRia.connectstate == 1);
    }

    @Test
    public void logsGoToTheLog4jFileAndToLogcat() throws Exception {
        Loger.getLoger().info("push log line");
        // Loger writes under newtompush/logs on external storage.
        File file = new File(android.os.Environment.getExternalStorageDirectory(), "newtompush/logs/log4j.txt");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("push log line"));
        Logger logger = Logger.getLogger("logcat-test");
        // Non-additive, so the warning reaches only LogCatAppender and not the root logger's
        // appenders.
        logger.setAdditivity(false);
        logger.addAppender(new LogCatAppender());
        logger.warn("to logcat");
        assertTrue(ShadowLog.getLogsForTag("logcat-test").stream().anyMatch(l -> l.msg.contains("to logcat")));
    }

    @Test
    public void aCustomBuilderShapesTheNotification() {
        TPCustomNotificationBuilder builder = TPCustomNotificationBuilder.getInstance(app);
        builder.setSmallIcon(R.drawable.ic_launcher);
        // setPushNotificationBuilder installs the builder that getPushNotificationBuilder hands to
        // Notify.
        BraleRia.setPushNotificationBuilder(app, R.drawable.ic_launcher, builder);
        TPClickedResult notice = new TPClickedResult();
        notice.setTitle("custom title");
        notice.setContent("custom text");
        Notify.notifcation(app, notice, BraleRia.getPushNotificationBuilder());
        // The custom notice is the last one posted.
        Notification shown = notifications().get(notifications().size() - 1);
        assertEquals("custom title", shown.extras.getString(Notification.EXTRA_TITLE));
        // getResId reads back the icon resource set on the builder.
        assertEquals(R.drawable.ic_launcher, shown.getSmallIcon().getResId());
    }

    @Test
    public void signaturesAreTheMd5InHexOfTheirOwnParamsOnly() {
        Map<String, String> first = new HashMap<String, String>();
        first.put("b", "2");
        first.put("a", "1");
        // Pairs are sorted by key, joined with "&", and the key is appended with no separator: b=2
        // and a=1 give "a=1&b=2key".
        assertEquals("a=1&b=2key", SecurityUtil.getParams(first, "key"));
        assertEquals("3e25960a79dbc69b674cd4ec67a72c62", SecurityUtil.createSig("Hello world"));
        Map<String, String> second = new HashMap<String, String>();
        second.put("c", "3");
        // The second map yields only its own pair, so nothing carries over from the first call.
        assertEquals("c=3key", SecurityUtil.getParams(second, "key"));
    }
}
