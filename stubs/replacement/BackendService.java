// Replacement for the app's backend web service (a remote PHP service that can't be had here): a
// small HTTP service on this machine that speaks the library's protocol. A POST to
// service/serviceService.php (or any other path that is not a file) carries form or multipart fields,
// or in JSON mode one field holding {"op":..,...}. Replies are the library's envelope, computed
// from the request: op "echo" gives the posted fields back as one record, op "upload" the received
// files' fields, names and sizes; a missing or unknown op gives status "0" with the error text.
// Any request may ask for an HTTP status ("http_status") or a delay in ms ("delay"). Files in the
// static folder are served as they are, to GET and POST alike; a GET of any other path gives 404.
// Start: see the README (replacement.BackendService [port] [folder]).
package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendService {
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern CHARSET = Pattern.compile("charset=([\\w-]+)", Pattern.CASE_INSENSITIVE);
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final File folder;

    private BackendService(int port, File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the service on the port (0: any free one), serving static files from folder (null: none). */
    public static BackendService start(int port, File folder) throws IOException {
        return new BackendService(port, folder);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        BackendService service = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "."));
        System.out.println("Backend service replacement at " + service.url() + " serving " + service.folder.getAbsolutePath());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File file = new File(folder, path);
            if (folder != null && file.isFile() && file.getCanonicalPath().startsWith(folder.getCanonicalPath())) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
            } else if (!"POST".equals(exchange.getRequestMethod()) || file.isDirectory()) {
                send(exchange, 404, "text/plain", ("no file " + path).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange);
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void reply(HttpExchange exchange) throws Exception {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Map<String, Object> fields = new LinkedHashMap<>();
        JSONArray files = new JSONArray();
        if (type.startsWith("multipart/form-data")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+).*", "$1"), fields, files);
        } else {
            form(new String(body, StandardCharsets.UTF_8), fields);
        }
        // JSON mode: the fields are wrapped in one field whose value is an object with the op
        for (Map.Entry<String, Object> entry : new LinkedHashMap<>(fields).entrySet()) {
            String value = String.valueOf(entry.getValue());
            if (!fields.containsKey("op") && value.startsWith("{") && new JSONObject(value).has("op")) {
                fields.remove(entry.getKey());
                JSONObject inner = new JSONObject(value);
                for (Iterator<String> names = inner.keys(); names.hasNext(); ) {
                    String name = names.next();
                    fields.put(name, inner.get(name));
                }
            }
        }
        Thread.sleep(Long.parseLong(String.valueOf(fields.getOrDefault("delay", "0"))));
        int status = Integer.parseInt(String.valueOf(fields.getOrDefault("http_status", "200")));
        if (status != 200) {
            send(exchange, status, "text/plain", ("status " + status).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String op = String.valueOf(fields.getOrDefault("op", ""));
        JSONObject reply = new JSONObject().put("status", "1").put("op", op);
        if (op.equals("echo")) {
            reply.put("result", new JSONObject(fields));
        } else if (op.equals("upload")) {
            reply.put("result", files).put("fields", new JSONObject(fields));
        } else {
            reply.put("status", "0").put("result", op.isEmpty() ? "missing op" : "unknown op " + op);
        }
        send(exchange, 200, "application/json; charset=UTF-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void form(String text, Map<String, Object> fields) throws Exception {
        for (String pair : text.isEmpty() ? new String[0] : text.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body at the boundary: text parts become fields, file parts file records. */
    private static void multipart(byte[] body, String boundary, Map<String, Object> fields, JSONArray files) throws Exception {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String[] parts = text.split("--" + Pattern.quote(boundary));
        for (String part : parts) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) {
                continue;
            }
            String headers = part.substring(0, end);
            byte[] content = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(headers);
            Matcher fileName = FILE_NAME.matcher(headers);
            Matcher charset = CHARSET.matcher(headers);
            if (!name.find()) {
                continue;
            }
            if (fileName.find()) {
                files.put(new JSONObject().put("field", name.group(1)).put("name", fileName.group(1)).put("size", content.length));
            } else {
                fields.put(name.group(1), new String(content, charset.find() ? charset.group(1) : "UTF-8"));
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
