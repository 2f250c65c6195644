/*
 * Stand-in for Facebook's Graph API (a sign-in service, not rebuilt): it issues access tokens for
 * its users, as the sign-in screen does, and GET /me (under any API version) answers the asked
 * fields of the token's user; any other token gets an OAuth error.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class GraphServer {
    /** Access token to its user's fields (id, name, email). */
    private final Map<String, Map<String, String>> users = new ConcurrentHashMap<String, Map<String, String>>();
    /** Every /me request answered, refused ones included: its parameters. */
    public final List<Map<String, String>> asked = new CopyOnWriteArrayList<Map<String, String>>();

    public GraphServer(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** Signs the user in: a new access token for them (a null email: the user has none, or kept it back). */
    public String issue(String id, String name, String email) {
        String token = "EAA" + UUID.randomUUID().toString().replace("-", "");
        users.put(token, email == null ? Map.of("id", id, "name", name) : Map.of("id", id, "name", name, "email", email));
        return token;
    }

    private void answer(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        Map<String, String> params = TrackingServer.decode(query == null ? "" : query);
        if (!ex.getRequestURI().getPath().matches("(/v[0-9.]+)?/me")) {
            refuse(ex, "Unknown path components", 2500);
            return;
        }
        Map<String, String> user = users.get(String.valueOf(params.get("access_token")));
        asked.add(params);
        if (user == null) {
            refuse(ex, "Invalid OAuth access token.", 190);
            return;
        }
        List<Object> fields = new ArrayList<Object>();
        for (String field : params.getOrDefault("fields", "id,name").split(",")) {
            if (user.containsKey(field)) {
                fields.add(field);
                fields.add(user.get(field));
            }
        }
        PushServer.send(ex, 200, PushServer.json(fields.toArray()));
    }

    private static void refuse(HttpExchange ex, String message, int code) throws IOException {
        PushServer.send(ex, 400, "{\"error\":" + PushServer.json("message", message, "type", "OAuthException", "code", code) + "}");
    }
}
