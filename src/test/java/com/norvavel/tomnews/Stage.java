/*
 * Starts, once per test process, the local services the app talks to in tests, and gives test
 * classes helpers that drive Robolectric's main looper. startServers launches a broker process,
 * the push and tracking servers, an HTTP server on port 18083 that answers from the shared pages
 * map, and the Graph server on port 18084, then reroutes Graph API HTTPS traffic to that server.
 * Tests fill pages through page() before the app fetches them. bindMqttService runs before every
 * test so that MQTT binds find a service, and await and awaitAppRequests poll a condition while
 * idling the looper so that posted callbacks run on the test thread.
 */
package com.norvavel.tomnews;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.braleria.info.Contents;
import com.norvavel.tomnews.network.NetworkManage;
import com.squareup.okhttp.OkUrlFactory;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

import org.eclipse.paho.android.service.MqttService;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import standin.GraphServer;
import standin.PushServer;
import standin.TrackingServer;

/**
 * What the device and the outside world give the app in a test: the push server and tracking
 * server stand-ins, a real MQTT broker (mosquitto), a page server for the m-site and its JSON,
 * Facebook's Graph API stand-in in place of https://graph.facebook.com, and Android's binding of
 * Paho's MQTT service.
 */
public abstract class Stage {
    public static final int BROKER_PORT = 18883;
    public static PushServer push;
    public static TrackingServer tracking;
    public static GraphServer graph;
    /** Path to [content type, body] served on port 18083. */
    public static final Map<String, String[]> pages = new ConcurrentHashMap<String, String[]>();
    private static Process broker;

    @BeforeClass
    public static void startServers() throws Exception {
        // Only the first call in a process does anything, because push is set below; later test
        // classes reuse the running servers and the installed stream handler factory.
        if (push != null) {
            return;
        }
        // Broker output and errors go to one log file under target, and start returns without
        // waiting for the broker to listen.
        broker = new ProcessBuilder("mosquitto", "-p", String.valueOf(BROKER_PORT))
                .redirectErrorStream(true).redirectOutput(new File("target/mosquitto.log")).start();
        // The hook stops the broker process when the JVM exits, since no test stops it.
        Runtime.getRuntime().addShutdownHook(new Thread(broker::destroy));
        push = new PushServer(18081, Contents.APKKEY, "127.0.0.1", BROKER_PORT);
        tracking = new TrackingServer(18082);
        tracking.sites.put("TomNews", 12);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18083), 0);
        // This handler runs on the server's thread, which is why pages is a concurrent map. An
        // unknown path gets a 404 with a plain-text body; a known path gets its stored content
        // type and its body encoded as UTF-8, unless a third element names another charset.
        server.createContext("/", ex -> {
            String[] page = pages.get(ex.getRequestURI().getPath());
            byte[] body = page == null ? "not found".getBytes() : page[1].getBytes(page.length > 2 ? page[2] : "UTF-8");
            ex.getResponseHeaders().set("Content-Type", page == null ? "text/plain" : page[0]);
            ex.sendResponseHeaders(page == null ? 404 : 200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
        graph = new GraphServer(18084);
        routeGraphApi();
    }

    /**
     * The SDK's fixed https://graph.facebook.com goes to the stand-in, through an HttpURLConnection
     * as Android's behaves (the JVM's own refuses the SDK's chunked GET); other https URLs go out as before.
     */
    private static void routeGraphApi() throws Exception {
        // OkHttp's URL factory gives connections that accept the SDK's requests the way Android's
        // connections do.
        OkUrlFactory android = new OkUrlFactory(new com.squareup.okhttp.OkHttpClient());
        // Reads URL's private handler field to keep the JVM's own https handler before the factory
        // below takes over. The routed handler hands other hosts back to that kept handler, which
        // also stops it from calling itself.
        Field field = URL.class.getDeclaredField("handler");
        field.setAccessible(true);
        URLStreamHandler https = (URLStreamHandler) field.get(new URL("https://graph.facebook.com/"));
        URLStreamHandler routed = new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                // For a Graph request, getFile keeps both path and query, so a request for
                // /me?fields=id goes to loopback port 18084 as /me?fields=id over plain HTTP.
                return "graph.facebook.com".equals(url.getHost())
                        ? android.open(new URL("http", "127.0.0.1", 18084, url.getFile()))
                        : new URL(null, url.toExternalForm(), https).openConnection();
            }
        };
        // Returning null for every other protocol leaves http, file and the rest on the JVM's
        // defaults. The call throws an Error if a factory is already set, which the once-only
        // guard in startServers prevents.
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? routed : null);
    }

    /**
     * Android binds MqttAndroidClient to Paho's MqttService; Robolectric is told the binder before
     * the service's creation runs the looper, where the app's connect step may already be waiting.
     */
    @Before
    public void bindMqttService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // controller.get() returns the service instance before onCreate, so the binder wraps the
        // same object that create() then initializes.
        ServiceController<MqttService> controller = Robolectric.buildService(MqttService.class);
        // Reflection reaches the binder class and its constructor that takes the service.
        Constructor<?> binder = Class.forName("org.eclipse.paho.android.service.MqttServiceBinder")
                .getDeclaredConstructor(MqttService.class);
        binder.setAccessible(true);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MqttService.class),
                (IBinder) binder.newInstance(controller.get()));
        controller.create();
    }

    /** Runs the main looper until the condition holds (15 s at most). */
    public static void await(String what, BooleanSupplier condition) {
        // The 15000 ms deadline is wall time, not looper time.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            // Once the deadline has passed, fail throws an AssertionError, which ends the loop.
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Idling runs the callbacks that background threads posted to the main looper, and the
            // 20 ms sleep gives those threads time to progress between checks.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption is rethrown unchecked so that callers need not declare it.
                throw new IllegalStateException(e);
            }
        }
        // A final idle runs anything posted by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the news app's HTTP calls (NetworkManage's OkHttp client) have all ended. */
    public static void awaitAppRequests(String what) throws Exception {
        Field field = NetworkManage.class.getDeclaredField("mOkHttpClient");
        field.setAccessible(true);
        // get(null) works because mOkHttpClient is static, so this reads the client the app itself
        // uses.
        OkHttpClient client = (OkHttpClient) field.get(null);
        // Idling first lets main-looper tasks enqueue their calls, so a count of zero is not read
        // before the app has started any request.
        shadowOf(Looper.getMainLooper()).idle();
        // runningCallsCount counts both synchronous and asynchronous calls in flight, so the wait
        // ends only when none of the app's requests is executing.
        await(what, () -> client.dispatcher().runningCallsCount() == 0);
    }

    /**
     * Stores a two-element entry, so the handler encodes the body as UTF-8. A second call for the
     * same path replaces the first.
     */
    public static void page(String path, String contentType, String body) {
        pages.put(path, new String[]{contentType, body});
    }

    static String utf8(byte[] b) {
        return new String(b, StandardCharsets.UTF_8);
    }
}
