// Stands in for the conference's server, which can't be reached from here: it serves the API that
// the app calls on 127.0.0.1, from a data file (the conference data and its notifications) and from
// what is posted to it (users, comments, device tokens), kept in memory while it runs. Pictures are
// the files under stubs/images.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceServer {

    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
    private static final Pattern AFTER = Pattern.compile("(?:^|&)after=(\\d+)");
    private static final File IMAGES = new File("stubs/images");

    private final HttpServer server;
    private final JSONObject data;
    private final Object notifications;
    private final Map<String, String> users = new HashMap<>();
    private final Map<String, JSONArray> comments = new HashMap<>();
    private final JSONArray devices = new JSONArray();

    public ConferenceServer(int port, File dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        notifications = data.remove("notifications");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Usage: ConferenceServer port data-file */
    public static void main(String[] args) throws Exception {
        ConferenceServer server = new ConferenceServer(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Serving " + args[1] + " at " + server.url());
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every body posted to /device, in order. */
    public JSONArray devices() {
        return devices;
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            JSONObject body = "POST".equals(exchange.getRequestMethod())
                    ? new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)) : null;
            if (path.startsWith("/data/")) {
                send(exchange, 200, data);
            } else if (path.equals("/user") && body != null) {
                register(exchange, body.getJSONObject("user"));
            } else if (path.equals("/notification")) {
                send(exchange, 200, new JSONObject().put("notifications", notifications));
            } else if (path.equals("/device") && body != null) {
                devices.put(body);
                send(exchange, 200, body);
            } else if (isCommentsURL(path)) {
                comments(exchange, path, body);
            } else {
                file(exchange, path);
            }
        } catch (JSONException e) {
            send(exchange, 400, "application/json", JSONObject.quote(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void register(HttpExchange exchange, JSONObject user) throws IOException, JSONException {
        String name = user.optString("name");
        String email = user.optString("email");
        if (name.isEmpty() || !EMAIL.matcher(email).matches()) {
            send(exchange, 400, new JSONObject().put("message", "name and email address required"));
            return;
        }
        users.put(email, name);
        send(exchange, 200, new JSONObject().put("user", user));
    }

    private boolean isCommentsURL(String path) throws JSONException {
        JSONArray sessions = data.optJSONArray("sessions");
        for (int i = 0; sessions != null && i < sessions.length(); i++) {
            if (path.equals(sessions.getJSONObject(i).optString("comments_url"))) return true;
        }
        return false;
    }

    /** GET lists the comments with ids above "after"; POST stores one from a registered user. */
    private void comments(HttpExchange exchange, String path, JSONObject body) throws IOException, JSONException {
        JSONArray feed = comments.computeIfAbsent(path, key -> new JSONArray());
        JSONArray answer = new JSONArray();
        if (body == null) {
            String query = exchange.getRequestURI().getRawQuery();
            Matcher after = AFTER.matcher(query == null ? "" : query);
            int afterId = after.find() ? Integer.parseInt(after.group(1)) : 0;
            for (int i = 0; i < feed.length(); i++) {
                if (feed.getJSONObject(i).getInt("id") > afterId) answer.put(feed.get(i));
            }
        } else {
            String email = body.getJSONObject("person").optString("email");
            if (!users.containsKey(email)) {
                send(exchange, 400, new JSONObject().put("message", "unknown user"));
                return;
            }
            JSONObject comment = new JSONObject()
                    .put("id", feed.length() + 1)
                    .put("text", body.getString("text"))
                    .put("person", new JSONObject().put("name", users.get(email)).put("email", email))
                    .put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.UK).format(new Date()));
            feed.put(comment);
            answer.put(comment);
        }
        send(exchange, 200, new JSONObject().put("comments", answer));
    }

    private void file(HttpExchange exchange, String path) throws IOException {
        File file = new File(IMAGES.getParentFile(), path).getCanonicalFile();
        if (!file.isFile() || !file.toPath().startsWith(IMAGES.getCanonicalFile().toPath())) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, URLConnection.guessContentTypeFromName(file.getName()), Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, JSONObject body) throws IOException {
        send(exchange, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
