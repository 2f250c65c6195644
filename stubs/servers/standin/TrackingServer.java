/*
 * Stand-in for the tracking server (not to be had): piwik.php records every hit it receives, and
 * SitesManager.php answers act=getAllSites with the sites it is configured with.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TrackingServer {
    private final HttpServer server;
    /** Site name to id, as getAllSites answers them. */
    public final Map<String, Integer> sites = Collections.synchronizedMap(new LinkedHashMap<String, Integer>());
    /** Every hit received, its parameters decoded. */
    public final List<Map<String, String>> hits = new CopyOnWriteArrayList<Map<String, String>>();

    public TrackingServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/piwik.php", this::hit);
        server.createContext("/SitesManager.php", this::sites);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void hit(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = decode(query == null || query.isEmpty() ? body : query);
        if (params.containsKey("idsite") && "1".equals(params.get("rec"))) {
            hits.add(params);
            // Piwik's piwik.php answers a tracked hit with a 1x1 GIF image, not with the JSON body
            // this stub sends.
            PushServer.send(ex, 200, "{}");
        } else {
            PushServer.send(ex, 400, "{\"error\":\"idsite and rec=1 are required\"}");
        }
    }

    private void sites(HttpExchange ex) throws IOException {
        Map<String, String> params = decode(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        if (!"getAllSites".equals(params.get("act"))) {
            PushServer.send(ex, 400, "{\"error\":\"unknown act\"}");
            return;
        }
        StringBuilder s = new StringBuilder("{");
        synchronized (sites) {
            for (Map.Entry<String, Integer> e : sites.entrySet()) {
                if (s.length() > 1) s.append(',');
                s.append('"').append(e.getValue()).append("\":").append(PushServer.json("idsite", String.valueOf(e.getValue()), "name", e.getKey()));
            }
        }
        PushServer.send(ex, 200, s.append('}').toString());
    }

    static Map<String, String> decode(String form) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
