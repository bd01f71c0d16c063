// Replacement for the face recognition service (a cloud service that can't be had here): a small
// HTTP service on this machine. It gives a token for the key pair it is started with, stores a
// registered face (Base64, whitespace ignored) under its group and user, and identifies a face by
// comparing the decoded image bytes' SHA-256 digest, in place of real face matching.
// Start: see the README (replacement.FaceService [port] [apiKey] [secretKey]).
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Tokens issued here stay valid until the service stops, whatever expires_in says, and are checked
 * only for presence. Requests are not checked beyond the fields read here, so image_type and other
 * request fields have no effect. A found user always scores 100, where the real face API reports
 * how similar the faces are.
 */
public class FaceService {
    private final HttpServer server;
    private final String apiKey;
    private final String secretKey;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    /** group -> face digest -> user */
    private final Map<String, Map<String, JSONObject>> groups = new ConcurrentHashMap<>();
    private long logId;

    private FaceService(int port, String apiKey, String secretKey) throws IOException {
        this.apiKey = apiKey;
        this.secretKey = secretKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the service on the port (0: any free one). */
    public static FaceService start(int port, String apiKey, String secretKey) throws IOException {
        return new FaceService(port, apiKey, secretKey);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        FaceService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090,
                args.length > 1 ? args[1] : "YOUR_API_KEY", args.length > 2 ? args[2] : "YOUR_SECRET_KEY");
        System.out.println("Face service replacement at " + service.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String path = exchange.getRequestURI().getPath();
            String body = read(exchange.getRequestBody());
            if (path.endsWith("/oauth/2.0/token")) {
                reply = token(form(body));
            } else if (!tokens.contains(String.valueOf(form(exchange.getRequestURI().getRawQuery()).get("access_token")))) {
                reply = error(110, "Access token invalid or no longer valid");
            } else if (path.endsWith("/face/v3/faceset/user/add")) {
                reply = register(new JSONObject(body));
            } else if (path.endsWith("/face/v3/search")) {
                reply = identify(new JSONObject(body));
            } else {
                reply = error(3, "Unsupported openapi method");
            }
        } catch (Exception e) {
            reply = error(222001, "bad request: " + e);
        }
        byte[] bytes = reply.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject token(Map<String, String> form) throws Exception {
        if (!apiKey.equals(form.get("client_id")) || !secretKey.equals(form.get("client_secret"))) {
            return new JSONObject().put("error", "invalid_client").put("error_description", "unknown client id");
        }
        String token = "24." + UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        return new JSONObject().put("access_token", token).put("expires_in", 2592000);
    }

    private JSONObject register(JSONObject request) throws Exception {
        JSONObject user = new JSONObject().put("group_id", request.getString("group_id"))
                .put("user_id", request.getString("user_id")).put("user_info", request.optString("user_info"));
        String face = digest(request.getString("image"));
        groups.computeIfAbsent(user.getString("group_id"), g -> new ConcurrentHashMap<>()).put(face, user);
        return success(new JSONObject().put("face_token", face));
    }

    private JSONObject identify(JSONObject request) throws Exception {
        // group_id_list is used whole as one group name. A comma-separated list of groups, which
        // the real search accepts, therefore finds no user here and gives error 222207.
        JSONObject user = groups.getOrDefault(request.getString("group_id_list"), Map.of())
                .get(digest(request.getString("image")));
        if (user == null) {
            return error(222207, "match user is not found");
        }
        return success(new JSONObject().put("user_list", new JSONArray().put(new JSONObject(user.toString()).put("score", 100))));
    }

    private static String digest(String base64) throws Exception {
        byte[] image = Base64.getMimeDecoder().decode(base64.replaceAll("\\s", ""));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(image)) {
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString();
    }

    private synchronized JSONObject success(JSONObject result) throws Exception {
        return new JSONObject().put("error_code", 0).put("error_msg", "SUCCESS").put("log_id", ++logId).put("result", result);
    }

    private static JSONObject error(int code, String message) {
        try {
            return new JSONObject().put("error_code", code).put("error_msg", message);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new ConcurrentHashMap<>();
        for (String pair : text == null ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString("UTF-8");
    }
}
