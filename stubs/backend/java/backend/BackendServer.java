// Stand-in for the app's backend server (which can't be had): HTTP front of the in-memory backend, reached through the JVM proxy settings.
package backend;

import backend.Store.ApiError;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * In-memory HTTP server answering the app's /api/... calls. The app reaches it as an HTTP proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort=port()), so request lines carry absolute URIs such as
 * {@code http://server.example//api/auth}; the path is read with repeated slashes collapsed.
 *
 * <p>System properties: backend.publicUrl (base of photo URLs, default http://server.example),
 * backend.host (bind address, default 127.0.0.1), backend.initialHearts (magic hearts of a new account, default 3),
 * backend.quiet (no request log), backend.seed (seed file for main).
 */
public final class BackendServer {

    private interface Op {
        JsonElement run(Call c);
    }

    /** One request as the handlers see it. */
    private static final class Call {
        Model.Account user;
        String token;
        JsonObject body;
        Map<String, String> query;
        String attr;
    }

    private static final class Route {
        final String method;
        final int auth; // 0 none, 1 user_id + auth_token
        final Op op;

        Route(String method, int auth, Op op) {
            this.method = method;
            this.auth = auth;
            this.op = op;
        }
    }

    /** Attribute path segment of /api/&lt;x&gt;/update to the attribute it changes (API_Custom.updateSearchCriteria). */
    private static final Map<String, String> ATTRIBUTE_PATHS = Map.ofEntries(
            Map.entry("gender", "gender"), Map.entry("body-type", "body_type"), Map.entry("age", "age"),
            Map.entry("height", "height"), Map.entry("tattoos", "tattoos"), Map.entry("piercings", "piercings"),
            Map.entry("hair-color", "hair_color"), Map.entry("religion", "religion"),
            Map.entry("nationality", "nationality"), Map.entry("radius", "radius"),
            Map.entry("first-name", "first_name"), Map.entry("bio", "bio"), Map.entry("photos", "photos"),
            Map.entry("birthday", "birthday"), Map.entry("beard", "beard"));

    private final Store store;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<String> outbox = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Route> routes = new HashMap<>();
    private final boolean quiet = Boolean.getBoolean("backend.quiet");

    private BackendServer(int port) throws IOException {
        store = new Store(System.getProperty("backend.publicUrl", "http://server.example"), this::send,
                Integer.getInteger("backend.initialHearts", 3));
        defineRoutes();
        http = HttpServer.create(new InetSocketAddress(System.getProperty("backend.host", "127.0.0.1"), port), 0);
        pool = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "backend-http");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on the given port (0 picks a free one). */
    public static BackendServer start(int port) {
        try {
            return new BackendServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Mails, reports and feedback the server "sent", oldest first (also printed with the prefix "OUTBOX: "). */
    public List<String> outbox() {
        synchronized (outbox) {
            return new ArrayList<>(outbox);
        }
    }

    /**
     * Removes and returns the push messages queued for a device token (registered through
     * /api/push_notifications/register). Each is the data map of one notification: "type" (message, like,
     * magic_heart, match), "title", "body" and the extras the app reads: "message" (MessageModel JSON), "sender"
     * (MatchUser JSON) and "match_id" for messages; "user_details" (MatchUser JSON plus my_type_or_their_type_id and
     * liked_from) for likes and magic hearts; "matched_user_details" (MatchUser JSON) and "match_id" for matches.
     */
    public List<Map<String, String>> takePushes(String deviceToken) {
        synchronized (store) {
            return store.takePushes(deviceToken);
        }
    }

    /** Registers the users of a seed file: a JSON array (or {"users":[...]}) of /api/register bodies. */
    public int loadSeed(Path file) throws IOException {
        return loadSeedJson(Files.readString(file, StandardCharsets.UTF_8));
    }

    public int loadSeedJson(String json) {
        JsonElement root = JsonParser.parseString(json);
        if (root.isJsonObject() && root.getAsJsonObject().has("users")) root = root.getAsJsonObject().get("users");
        if (!root.isJsonArray()) throw new IllegalArgumentException("seed must be a JSON array of users");
        int n = 0;
        synchronized (store) {
            for (JsonElement e : root.getAsJsonArray()) {
                JsonObject u = store.register(e.getAsJsonObject(), true).getAsJsonObject("user");
                log("seeded user " + u.get("id").getAsString() + " " + u.get("email").getAsString());
                n++;
            }
        }
        return n;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        String seed = args.length > 1 ? args[1] : System.getProperty("backend.seed");
        BackendServer s = start(port);
        if (seed != null && !seed.isBlank()) s.loadSeed(Path.of(seed));
        System.out.println("BACKEND PORT: " + s.port());
        System.out.flush();
    }

    // ================================================================ routing

    private void defineRoutes() {
        Store s = store;
        routes.put("/api/auth", new Route("POST", 0, c -> s.login(c.body)));
        routes.put("/api/auth/social", new Route("POST", 0, c -> s.socialLogin(c.body)));
        routes.put("/api/forgot", new Route("POST", 0, c -> s.forgot(c.body)));
        routes.put("/api/register", new Route("POST", 0, c -> s.register(c.body, false)));
        routes.put("/api/enums", new Route("GET", 0, c -> Store.enums()));
        routes.put("/api/profile/view", new Route("POST", 1, c -> s.profileView(c.user, c.body)));
        routes.put("/api/update-status", new Route("GET", 1, c -> s.updateStatus(c.user, c.query, c.body)));
        routes.put("/api/my-type/get", new Route("GET", 1, c -> s.myType(c.user, null)));
        routes.put("/api/my-type/update", new Route("POST", 1, c -> s.myType(c.user, c.body)));
        routes.put("/api/their-type/get", new Route("GET", 1, c -> s.theirType(c.user)));
        routes.put("/api/password/update", new Route("POST", 1, c -> s.changePassword(c.user, c.body)));
        routes.put("/api/feedback", new Route("POST", 1, c -> s.feedback(c.user, c.body)));
        routes.put("/api/logout", new Route("POST", 1, c -> s.logout(c.token)));
        routes.put("/api/priorities/update", new Route("POST", 1, c -> s.updatePriority(c.user, c.token, c.body)));
        routes.put("/api/priorities/remove", new Route("POST", 1, c -> s.removePriority(c.user, c.token, c.body)));
        routes.put("/api/location", new Route("POST", 1, c -> s.location(c.user, c.token, c.body)));
        routes.put("/api/hide", new Route("POST", 1, c -> s.hide(c.user, c.body)));
        routes.put("/api/block", new Route("POST", 1, c -> s.block(c.user, c.body)));
        routes.put("/api/report", new Route("POST", 1, c -> s.report(c.user, c.body)));
        routes.put("/api/like", new Route("POST", 1, c -> s.like(c.user, c.body)));
        routes.put("/api/matches/get", new Route("GET", 1, c -> s.myMatches(c.user)));
        routes.put("/api/messages/get", new Route("GET", 1, c -> s.messages(c.user,
                c.query.containsKey("match_id") ? c.query.get("match_id") : Store.str(c.body, "match_id"))));
        routes.put("/api/messages/send", new Route("POST", 1, c -> s.send(c.user, c.body)));
        routes.put("/api/push_notifications/register", new Route("POST", 1, c -> s.registerDevice(c.user, c.body)));
        // the Firebase messaging stand-in (stubs/java) takes its device's queued pushes here: {"pushes":[{data}...]}
        routes.put("/push/take", new Route("GET", 0, c -> {
            com.google.gson.JsonArray arr = new com.google.gson.JsonArray();
            for (Map<String, String> p : s.takePushes(String.valueOf(c.query.get("token")))) {
                JsonObject o = new JsonObject();
                p.forEach(o::addProperty);
                arr.add(o);
            }
            return Store.obj("pushes", arr);
        }));
        routes.put("/api/matches/conversations/delete", new Route("POST", 1, c -> s.deleteConversation(c.user, c.body)));
        routes.put("/api/messages/unsee", new Route("POST", 1, c -> s.unsee(c.user, c.body)));
        routes.put("/api/indicators/get", new Route("GET", 1, c -> s.indicators(c.user)));
        routes.put("/api/notifications/update", new Route("POST", 1, c -> s.notifications(c.user, c.body)));
        routes.put("/api/payments/submit", new Route("POST", 1, c -> s.submitPayment(c.user, c.body)));
        routes.put("/api/payments/magic-heart", new Route("POST", 1, c -> s.rewardHeart(c.user)));
        routes.put("/api/unregister", new Route("DELETE", 1, c -> s.unregister(c.user)));
        for (String seg : ATTRIBUTE_PATHS.keySet()) {
            routes.put("/api/" + seg + "/update", new Route("POST", 1, c -> s.updateAttribute(c.user, c.token, c.attr, c.body)));
        }
    }

    /** The path of the request line, for absolute URIs too, with "//" collapsed: http://h//api/x?q -> /api/x. */
    static String normalisePath(URI uri) {
        String raw = uri.toString();
        int q = raw.indexOf('?');
        if (q >= 0) raw = raw.substring(0, q);
        int h = raw.indexOf('#');
        if (h >= 0) raw = raw.substring(0, h);
        int scheme = raw.indexOf("://");
        if (scheme > 0 && raw.substring(0, scheme).matches("[A-Za-z][A-Za-z0-9+.-]*")) {
            int slash = raw.indexOf('/', scheme + 3);
            raw = slash < 0 ? "/" : raw.substring(slash);
        }
        String p = URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8).replaceAll("/{2,}", "/");
        if (!p.startsWith("/")) p = "/" + p;
        if (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    static Map<String, String> parseQuery(URI uri) {
        Map<String, String> out = new HashMap<>();
        String raw = uri.toString();
        int q = raw.indexOf('?');
        if (q < 0) return out;
        String qs = raw.substring(q + 1);
        int h = qs.indexOf('#');
        if (h >= 0) qs = qs.substring(0, h);
        for (String pair : qs.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(k, v);
        }
        return out;
    }

    private void handle(HttpExchange ex) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = normalisePath(ex.getRequestURI());
        int status = 200;
        try (InputStream in = ex.getRequestBody()) {
            byte[] raw = in.readAllBytes();
            if (path.startsWith("/uploads/") && (method.equals("GET") || method.equals("HEAD"))) {
                status = serveUpload(ex, method, path.substring("/uploads/".length()));
                return;
            }
            if (path.startsWith("/static/") && (method.equals("GET") || method.equals("HEAD"))) {
                status = serveUpload(ex, method, path);
                return;
            }
            JsonObject answer;
            try {
                answer = new JsonObject();
                answer.add("response", dispatch(ex, method, path, raw));
            } catch (ApiError e) {
                status = e.status;
                answer = Store.obj("error", e.getMessage());
            } catch (RuntimeException e) {
                status = 500;
                answer = Store.obj("error", "Server error: " + e);
                e.printStackTrace();
            }
            byte[] out = answer.toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.getResponseHeaders().set("Cache-Control", "no-store");
            ex.sendResponseHeaders(status, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } finally {
            if (!quiet && !path.equals("/push/take")) System.out.println("BACKEND " + method + " " + path + " -> " + status);
            ex.close();
        }
    }

    private JsonElement dispatch(HttpExchange ex, String method, String path, byte[] raw) {
        Route r = routes.get(path);
        if (r == null) throw new ApiError(404, "Unknown endpoint " + path);
        if (!r.method.equals(method)) throw new ApiError(405, "Method " + method + " not allowed on " + path);
        Call c = new Call();
        c.query = parseQuery(ex.getRequestURI());
        c.body = parseBody(raw);
        if (path.endsWith("/update")) {
            String seg = path.substring("/api/".length(), path.length() - "/update".length());
            c.attr = ATTRIBUTE_PATHS.get(seg);
        }
        String userId = ex.getRequestHeaders().getFirst("user_id");
        c.token = ex.getRequestHeaders().getFirst("auth_token");
        synchronized (store) {
            if (r.auth == 1) c.user = store.authenticate(trim(userId), trim(c.token));
            return r.op.run(c);
        }
    }

    private static String trim(String s) {
        return s == null ? null : s.trim();
    }

    private static JsonObject parseBody(byte[] raw) {
        String text = new String(raw, StandardCharsets.UTF_8).trim();
        if (text.isEmpty() || text.equals("null")) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) throw new ApiError(400, "The body must be a JSON object");
            return e.getAsJsonObject();
        } catch (JsonParseException e) {
            throw new ApiError(400, "The body is not valid JSON");
        }
    }

    private int serveUpload(HttpExchange ex, String method, String name) throws IOException {
        byte[] data = store.uploads.get(name);
        // the sign-in stand-ins' photos: files in stubs/backend/static, served at /static/<name>
        if (name.startsWith("/static/")) {
            java.nio.file.Path file = java.nio.file.Paths.get(System.getProperty("backend.static", "stubs/backend/static"),
                    name.substring("/static/".length()).replace("/", ""));
            data = java.nio.file.Files.isRegularFile(file) ? java.nio.file.Files.readAllBytes(file) : null;
        }
        if (data == null) {
            byte[] out = Store.obj("error", "Not found").toString().getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            ex.sendResponseHeaders(404, out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
            return 404;
        }
        String lower = name.toLowerCase();
        ex.getResponseHeaders().set("Content-Type", lower.endsWith(".png") ? "image/png" : lower.endsWith(".gif") ? "image/gif" : "image/jpeg");
        ex.getResponseHeaders().set("Cache-Control", "public, max-age=86400");
        if (method.equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
        } else {
            ex.sendResponseHeaders(200, data.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(data);
            }
        }
        return 200;
    }

    private void send(String line) {
        outbox.add(line);
        System.out.println("OUTBOX: " + line);
        System.out.flush();
    }

    private void log(String line) {
        if (!quiet) System.out.println("BACKEND " + line);
    }
}
