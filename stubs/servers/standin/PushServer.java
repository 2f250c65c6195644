/*
 * Stand-in for the push server (not to be had): registerPush, bindAccount and unbindAccount under
 * Contents.HOSTURL. It checks api_sig the way SecurityUtil builds it with the app key, registers
 * devices (token plus this machine's broker address and account) and keeps alias bindings.
 * Replies are the JSON that LoginInfo and BindInfo read: code 1 on success, another code and msg
 * on refusal.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
    private final HttpServer server;
    private final String appKey;
    private final String brokerHost;
    private final int brokerPort;
    /** ck (device id) to token, and token to its alias bindings. */
    public final Map<String, String> devices = new ConcurrentHashMap<String, String>();
    public final Map<String, Map<String, String>> bindings = new ConcurrentHashMap<String, Map<String, String>>();

    public PushServer(int port, String appKey, String brokerHost, int brokerPort) throws IOException {
        this.appKey = appKey;
        this.brokerHost = brokerHost;
        this.brokerPort = brokerPort;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> params = new TreeMap<String, String>(TrackingServer.decode(body));
        String path = ex.getRequestURI().getPath();
        String reply;
        if (!"POST".equals(ex.getRequestMethod()) || !path.matches("/(registerPush|bindAccount|unbindAccount)")) {
            send(ex, 404, "{\"code\":404,\"msg\":\"no such call\"}");
            return;
        }
        String sig = params.remove("api_sig");
        if (sig == null || !sig.equals(signature(params))) {
            reply = json("code", 403, "msg", "api_sig mismatch", "description", "signature check failed");
        } else if (path.equals("/registerPush")) {
            reply = register(params);
        } else {
            reply = bind(path.equals("/bindAccount"), params);
        }
        send(ex, 200, reply);
    }

    private String register(Map<String, String> p) {
        String ck = p.get("ck"), accessId = p.get("access_id");
        if (ck == null || ck.isEmpty() || accessId == null || accessId.isEmpty()) {
            return json("code", 503, "msg", "ck and access_id are required");
        }
        String token = devices.computeIfAbsent(ck, k -> UUID.randomUUID().toString().replace("-", ""));
        return json("code", 1, "msg", "ok", "token", token, "ip", brokerHost, "port", String.valueOf(brokerPort),
                "username", accessId, "password", token);
    }

    private String bind(boolean bind, Map<String, String> p) {
        String token = p.get("token"), alias = p.get("alias");
        if (token == null || !devices.containsValue(token)) {
            return json("code", 401, "msg", "unknown token", "description", "device is not registered");
        }
        Map<String, String> aliases = bindings.computeIfAbsent(token, k -> new ConcurrentHashMap<String, String>());
        if (bind) {
            aliases.put(alias, p.get("account"));
            return json("code", 1, "msg", "ok", "alias", alias, "account", p.get("account"));
        }
        if (aliases.remove(alias) == null) {
            return json("code", 404, "msg", "not bound", "description", "alias " + alias + " is not bound", "alias", alias);
        }
        return json("code", 1, "msg", "ok", "alias", alias);
    }

    /** k1=v1&k2=v2... in key order, then the app key; MD5 in lower-case hex of the chars as bytes. */
    String signature(Map<String, String> sorted) {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> e : sorted.entrySet()) {
            if (s.length() > 0) s.append('&');
            s.append(e.getKey()).append('=').append(e.getValue());
        }
        s.append(appKey);
        byte[] bytes = new byte[s.length()];
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) s.charAt(i);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) hex.append(String.format("%02x", b & 0xff));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String json(Object... kv) {
        StringBuilder s = new StringBuilder("{");
        for (int i = 0; i < kv.length; i += 2) {
            if (i > 0) s.append(',');
            s.append('"').append(kv[i]).append("\":");
            Object v = kv[i + 1];
            s.append(v instanceof Number ? v.toString() : "\"" + String.valueOf(v).replace("\\", "\\\\").replace("\"", "\\\"") + "\"");
        }
        return s.append('}').toString();
    }

    static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
