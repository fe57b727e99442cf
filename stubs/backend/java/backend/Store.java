// Stand-in for the app's backend server (which can't be had): accounts, sessions, lists, likes, chat and payments in memory.
package backend;

import backend.Model.Account;
import backend.Model.Like;
import backend.Model.Match;
import backend.Model.Message;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

/** All state of the stand-in backend and the work behind each endpoint. Callers hold the store's monitor. */
final class Store {

    /** A failed call: answered as {"error": message} with the given HTTP status. */
    static final class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;

        ApiError(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final String NOT_AUTHORIZED = "Not Authorized";
    static final String NO_HEARTS = "You don't have enough magic hearts";
    /** Magic hearts per store packet (MarketPlaceFragment SKU ids). */
    static final Map<String, Integer> PACKETS = Map.of("new_product_5_mh", 5, "new_product_30_mh", 30,
            "new_product_60_mh", 60, "new_product_200_mh", 200);

    private final String publicBase;
    private final Consumer<String> outbox;
    private final int initialHearts;
    private final SecureRandom random = new SecureRandom();

    final Map<String, Account> users = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>();            // auth token -> user id
    private final Map<String, Map<String, Like>> likes = new HashMap<>();     // from -> to -> like
    private final Set<String> views = new HashSet<>();                        // viewer|owner
    private final Set<String> hides = new HashSet<>();                        // viewer|user|list
    private final Set<String> blocks = new HashSet<>();                       // blocker|blocked
    private final Map<String, Match> matches = new LinkedHashMap<>();
    private final Map<String, String> entryIds = new HashMap<>();             // viewer|user|list -> entry id
    private final Map<String, String> deviceOwner = new HashMap<>();          // device token -> user id
    private final Map<String, List<Map<String, String>>> pushes = new HashMap<>();
    final List<JsonObject> payments = new ArrayList<>();
    final Map<String, byte[]> uploads = new ConcurrentHashMap<>();            // file name -> bytes
    private long nextUser = 1, nextMatch = 1, nextMessage = 1, nextEntry = 1, nextUpload = 1, nextSeq = 1;

    Store(String publicBase, Consumer<String> outbox, int initialHearts) {
        this.publicBase = publicBase.endsWith("/") ? publicBase.substring(0, publicBase.length() - 1) : publicBase;
        this.outbox = outbox;
        this.initialHearts = initialHearts;
    }

    // ================================================================ helpers

    static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss 'GMT'", Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        return f.format(new Date());
    }

    private String randomToken(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    /** The value under key as a string: primitives as text, arrays comma-joined, absent/null as null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsString();
        if (e.isJsonArray()) return String.join(",", list(o, key));
        return e.toString();
    }

    /** The value under key as a list: arrays element-wise, a string split on commas, absent/null as null. */
    static List<String> list(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) return null;
        List<String> out = new ArrayList<>();
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) if (x != null && !x.isJsonNull()) out.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
        } else if (e.isJsonPrimitive()) {
            for (String s : e.getAsString().split(",")) out.add(s);
        }
        return out;
    }

    static String first(JsonObject o, String... keys) {
        for (String k : keys) {
            String v = str(o, k);
            if (v != null) return v;
        }
        return null;
    }

    static String required(JsonObject o, String key) {
        String v = str(o, key);
        if (v == null || v.isBlank()) throw new ApiError(400, "Missing " + key);
        return v.trim();
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            JsonElement e = v == null ? JsonNull.INSTANCE
                    : v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Number ? new JsonPrimitive((Number) v)
                    : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
                    : new JsonPrimitive(v.toString());
            o.add((String) kv[i], e);
        }
        return o;
    }

    private static String flag(boolean b) { return b ? "1" : "0"; }

    private static String joinOrNull(List<String> l) { return l == null || l.isEmpty() ? null : String.join(",", l); }

    private Account user(String id) {
        Account a = id == null ? null : users.get(id);
        if (a == null) throw new ApiError(404, "User not found");
        return a;
    }

    private Account byEmail(String email) {
        if (email == null || email.isBlank()) return null;
        for (Account a : users.values()) if (email.trim().equalsIgnoreCase(a.email)) return a;
        return null;
    }

    private boolean blockedEither(String a, String b) { return blocks.contains(a + "|" + b) || blocks.contains(b + "|" + a); }

    private Like like(String from, String to) {
        Map<String, Like> m = likes.get(from);
        return m == null ? null : m.get(to);
    }

    private Match matchBetween(String a, String b) {
        for (Match m : matches.values()) if (m.has(a) && m.has(b)) return m;
        return null;
    }

    private Match memberMatch(String uid, String matchId) {
        Match m = matchId == null ? null : matches.get(matchId.trim());
        if (m == null || !m.has(uid) || blockedEither(m.userA, m.userB)) throw new ApiError(404, "Conversation not found");
        return m;
    }

    private String entryId(String viewer, String user, String listName) {
        return entryIds.computeIfAbsent(viewer + "|" + user + "|" + listName, k -> String.valueOf(nextEntry++));
    }

    // ================================================================ photos

    /** Keeps one photo (Base64, line-wrapped or not) and returns the URL it is served at; URLs are kept as given. */
    String storePhoto(String data, String extension) {
        if (data == null || data.isBlank()) return null;
        String d = data.trim();
        if (d.startsWith("http://") || d.startsWith("https://")) return d;
        int comma = d.indexOf(";base64,");
        if (d.startsWith("data:") && comma > 0) d = d.substring(comma + 8);
        byte[] bytes;
        try {
            bytes = Base64.getMimeDecoder().decode(d);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "Invalid photo data");
        }
        if (bytes.length == 0) throw new ApiError(400, "Invalid photo data");
        String ext = extension == null ? "jpg" : extension.trim().toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]", "");
        if (ext.isEmpty() || ext.equals("jpeg")) ext = "jpg";
        String name = "p" + (nextUpload++) + "_" + randomToken(6) + "." + ext;
        uploads.put(name, bytes);
        return publicBase + "/uploads/" + name;
    }

    private void dropPhoto(String url) {
        String prefix = publicBase + "/uploads/";
        if (url != null && url.startsWith(prefix)) uploads.remove(url.substring(prefix.length()));
    }

    /** Replaces all five photo slots from photo1..5 / extension1..5; slots not sent become empty. */
    private void setPhotos(Account a, JsonObject b) {
        String[] fresh = new String[5];
        for (int i = 0; i < 5; i++) fresh[i] = storePhoto(str(b, "photo" + (i + 1)), str(b, "extension" + (i + 1)));
        // keep the order of the slots sent, without gaps
        List<String> kept = new ArrayList<>();
        for (String s : fresh) if (s != null) kept.add(s);
        for (String old : a.photos) if (old != null && !kept.contains(old)) dropPhoto(old);
        for (int i = 0; i < 5; i++) a.photos[i] = i < kept.size() ? kept.get(i) : null;
    }

    /** A plain JPEG with the user's initial, for seed users that come without photos. */
    private String placeholderPhoto(Account a) {
        try {
            BufferedImage img = new BufferedImage(320, 320, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((Math.abs(a.id.hashCode()) % 360) / 360f, 0.45f, 0.85f));
            g.fillRect(0, 0, 320, 320);
            g.setColor(Color.WHITE);
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 160));
            String s = a.firstName.isEmpty() ? "?" : a.firstName.substring(0, 1).toUpperCase(Locale.ROOT);
            g.drawString(s, 110, 215);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "jpg", out);
            return storePhoto(Base64.getEncoder().encodeToString(out.toByteArray()), "jpeg");
        } catch (IOException | RuntimeException | Error e) {
            return null; // e.g. no font support; the user just has no photo
        }
    }

    // ================================================================ JSON views

    JsonObject photosJson(Account a) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < 5; i++) o.add("photo" + (i + 1), a.photos[i] == null ? JsonNull.INSTANCE : new JsonPrimitive(a.photos[i]));
        return o;
    }

    JsonObject typesJson(Account a) {
        Model.Prefs t = a.type;
        return obj("id", t.id, "user_id", a.id,
                "gender", joinOrNull(t.list("gender")), "beard", t.beard, "body_type", joinOrNull(t.list("body_type")),
                "min_age", String.valueOf(t.minAge), "max_age", String.valueOf(t.maxAge),
                "min_height", String.valueOf(t.minHeight), "max_height", String.valueOf(t.maxHeight),
                "tattoos", joinOrNull(t.list("tattoos")), "piercings", joinOrNull(t.list("piercings")),
                "hair_color", joinOrNull(t.list("hair_color")), "religion", joinOrNull(t.list("religion")),
                "nationality", joinOrNull(t.list("nationality")), "priority", t.priority);
    }

    /** The account as its owner sees it (the app's User model); every scalar is a string. */
    JsonObject selfJson(Account a, String token) {
        boolean loc = a.hasLocation();
        JsonObject o = obj("id", a.id, "auth_token", token, "email", a.email == null ? "" : a.email,
                "first_name", a.firstName, "birthday", a.birthday, "bio", a.bio);
        addProfile(o, a);
        o.add("lat", loc ? new JsonPrimitive(a.lat) : JsonNull.INSTANCE);
        o.add("lon", loc ? new JsonPrimitive(a.lon) : JsonNull.INSTANCE);
        o.add("city", a.city == null ? JsonNull.INSTANCE : new JsonPrimitive(a.city));
        o.addProperty("search_radius", String.valueOf(a.searchRadius));
        o.addProperty("magic_hearts", String.valueOf(a.magicHearts));
        o.addProperty("notifications_new_magic_heart", a.notifMagicHeart);
        o.addProperty("notifications_new_message", a.notifMessage);
        for (int i = 0; i < 5; i++) o.addProperty("photo" + (i + 1), a.photos[i] == null ? "" : a.photos[i]);
        o.add("user_types", typesJson(a));
        return o;
    }

    private void addProfile(JsonObject o, Account a) {
        for (String k : new String[] {"gender", "body_type"}) o.addProperty(k, a.attrs.getOrDefault(k, ""));
        o.addProperty("height", a.height == null ? "0" : String.valueOf(a.height));
        o.add("beard", a.beard == null ? JsonNull.INSTANCE : new JsonPrimitive(a.beard));
        for (String k : new String[] {"tattoos", "piercings", "hair_color", "religion", "nationality"})
            o.addProperty(k, a.attrs.getOrDefault(k, ""));
    }

    /** Another user as {@code viewer} sees them (the app's MatchUser model), flags relative to the viewer. */
    JsonObject matchUserJson(Account viewer, Account u) {
        boolean loc = u.hasLocation();
        JsonObject o = obj("id", u.id, "first_name", u.firstName, "birthday", u.birthday, "bio", u.bio);
        addProfile(o, u);
        o.addProperty("looking_for", String.join(",", u.type.list("gender")));
        o.add("lat", loc ? new JsonPrimitive(u.lat) : JsonNull.INSTANCE);
        o.add("lon", loc ? new JsonPrimitive(u.lon) : JsonNull.INSTANCE);
        o.add("city", u.city == null ? JsonNull.INSTANCE : new JsonPrimitive(u.city));
        for (int i = 0; i < 5; i++) o.addProperty("photo" + (i + 1), u.photos[i] == null ? "" : u.photos[i]);
        o.addProperty("score", String.valueOf(Model.score(viewer, u)));
        JsonArray pa = new JsonArray();
        Model.priorityAttributes(viewer, u).forEach(pa::add);
        o.add("priority_attributes", pa);
        Like mine = like(viewer.id, u.id), theirs = like(u.id, viewer.id);
        o.addProperty("is_liked_by_me", flag(mine != null && mine.plain));
        o.addProperty("is_super_liked_by_me", flag(mine != null && mine.superLike));
        o.addProperty("i_am_liked", flag(theirs != null && theirs.plain));
        o.addProperty("i_am_super_liked", flag(theirs != null && theirs.superLike));
        o.add("i_am_super_liked_at", theirs != null && theirs.superAt != null ? new JsonPrimitive(theirs.superAt) : JsonNull.INSTANCE);
        o.addProperty("is_viewed_by_me", flag(views.contains(viewer.id + "|" + u.id)));
        return o;
    }

    JsonObject messageJson(Message m) {
        JsonObject o = obj("id", m.id, "connection_id", m.matchId, "sender_id", m.senderId, "receiver_id", m.receiverId,
                "text", m.text, "read_at", m.readAt, "sent_at", m.sentAt);
        if (m.photo != null) o.addProperty("photo", m.photo);
        return o;
    }

    /** A match as {@code viewer} sees it (the app's MatchWithUserModel): user_a = the other user, user_b = viewer. */
    JsonObject matchJson(Match m, Account viewer) {
        Account other = users.get(m.other(viewer.id));
        List<Message> visible = m.visibleTo(viewer.id);
        Message last = visible.isEmpty() ? null : visible.get(visible.size() - 1);
        String seen = !m.seenBy.contains(viewer.id) ? null : m.seenBy.contains(other.id) ? "both" : viewer.id;
        return obj("id", m.id, "user_a_id", other.id, "user_b_id", viewer.id, "seen_by", seen,
                "deleted_by", m.deletedBy.contains(viewer.id) ? viewer.id : null, "matched_at", m.matchedAt,
                "last_message", last == null ? null : messageJson(last), "matched_user", matchUserJson(viewer, other));
    }

    // ================================================================ pushes and outbox

    private void push(Account to, Map<String, String> payload) {
        for (Map.Entry<String, String> d : deviceOwner.entrySet()) {
            if (d.getValue().equals(to.id)) pushes.computeIfAbsent(d.getKey(), k -> new ArrayList<>()).add(new LinkedHashMap<>(payload));
        }
    }

    List<Map<String, String>> takePushes(String deviceToken) {
        List<Map<String, String>> l = pushes.remove(deviceToken);
        return l == null ? new ArrayList<>() : l;
    }

    private static Map<String, String> payload(String type, String title, String body) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("type", type);
        p.put("title", title);
        p.put("body", body);
        return p;
    }

    /** The list the liker shows up in for the receiver, and the receiver's list-entry id for them. */
    private void addLikerDetails(Map<String, String> p, Account receiver, Account liker) {
        String from = Model.fits(receiver, liker) ? "my_type" : "their_type";
        JsonObject details = matchUserJson(receiver, liker);
        details.addProperty("my_type_or_their_type_id", entryId(receiver.id, liker.id, from));
        details.addProperty("liked_from", from);
        p.put("user_details", details.toString());
    }

    // ================================================================ sessions

    String newSession(Account a) {
        String token = randomToken(20);
        sessions.put(token, a.id);
        return token;
    }

    /** The account of a user_id/auth_token pair, or a 401 "Not Authorized". */
    Account authenticate(String userId, String token) {
        if (userId == null || token == null || !userId.equals(sessions.get(token)) || !users.containsKey(userId))
            throw new ApiError(401, NOT_AUTHORIZED);
        Account a = users.get(userId);
        a.lastActive = now();
        return a;
    }

    // ================================================================ accounts

    /** POST /api/register (and the seed file): e-mail + password or a social token, profile, photos and type. */
    JsonObject register(JsonObject b, boolean seed) {
        String email = str(b, "email"), password = str(b, "password");
        email = email == null ? null : email.trim();
        String fb = blankToNull(str(b, "facebook_token")), google = blankToNull(str(b, "google_token"));
        if (fb == null && google == null) {
            if (email == null || email.isEmpty()) throw new ApiError(400, "Email is required");
            if (!email.contains("@")) throw new ApiError(400, "Email is not valid");
            if (password == null || password.isEmpty()) throw new ApiError(400, "Password is required");
        }
        if (email != null && !email.isEmpty() && byEmail(email) != null)
            throw new ApiError(409, "An account with this email already exists");
        for (Account o : users.values()) {
            if (fb != null && fb.equals(o.facebookToken)) throw new ApiError(409, "This Facebook account is already registered");
            if (google != null && google.equals(o.googleToken)) throw new ApiError(409, "This Google account is already registered");
        }
        Account a = new Account();
        a.id = String.valueOf(nextUser++);
        a.type.id = a.id;
        a.email = email == null || email.isEmpty() ? null : email;
        a.password = password == null ? "" : password;
        a.facebookToken = fb;
        a.googleToken = google;
        a.createdAt = a.lastActive = now();
        a.magicHearts = initialHearts;
        if (str(b, "first_name") != null) a.firstName = str(b, "first_name").trim();
        if (str(b, "bio") != null) a.bio = str(b, "bio");
        a.birthday = Model.normaliseDate(str(b, "birthday"));
        for (String k : Model.LISTS.keySet()) {
            String v = str(b, k);
            if (v != null && !v.isBlank()) a.attrs.put(k, Model.canon(k, v));
        }
        a.height = Model.parseInt(str(b, "height"));
        a.beard = Model.beardValue(str(b, "beard"));
        for (String k : Model.LISTS.keySet()) {
            List<String> l = list(b, "type_" + k);
            if (l != null) a.type.lists.put(k, Model.cleanList(k, l));
        }
        a.type.minAge = intOr(first(b, "type_min_age"), a.type.minAge);
        a.type.maxAge = intOr(first(b, "type_max_age"), a.type.maxAge);
        a.type.minHeight = intOr(first(b, "type_min_height"), a.type.minHeight);
        a.type.maxHeight = intOr(first(b, "type_max_height"), a.type.maxHeight);
        a.type.beard = Model.beardValue(str(b, "type_beard"));
        a.type.priority = priorityOf(list(b, "type_priority"));
        a.searchRadius = intOr(first(b, "radius", "search_radius"), a.searchRadius);
        setLocation(a, str(b, "lat"), str(b, "lon"), str(b, "city"));
        users.put(a.id, a);
        try {
            setPhotos(a, b);
        } catch (ApiError e) {
            users.remove(a.id);
            throw e;
        }
        if (seed) {
            a.magicHearts = intOr(str(b, "magic_hearts"), a.magicHearts);
            if (a.photos[0] == null) a.photos[0] = placeholderPhoto(a);
        }
        return obj("user", selfJson(a, newSession(a)));
    }

    private static String blankToNull(String s) { return s == null || s.isBlank() ? null : s.trim(); }

    private static int intOr(String s, int def) {
        Integer i = Model.parseInt(s);
        return i == null ? def : i;
    }

    private static String priorityOf(List<String> l) {
        if (l == null) return null;
        for (String s : l) if (s != null && Model.PRIORITIES.contains(s.trim())) return s.trim();
        return null;
    }

    /** POST /api/auth. */
    JsonObject login(JsonObject b) {
        String email = str(b, "email"), password = str(b, "password");
        Account a = byEmail(email);
        if (a == null || password == null || password.isEmpty() || !password.equals(a.password))
            throw new ApiError(401, "Invalid email or password");
        a.lastActive = now();
        return obj("user", selfJson(a, newSession(a)));
    }

    /** POST /api/auth/social: the account registered with this facebook_token / google_token. */
    JsonObject socialLogin(JsonObject b) {
        String type = str(b, "social_type"), token = blankToNull(str(b, "social_token"));
        if (type == null || !(type.equalsIgnoreCase("facebook") || type.equalsIgnoreCase("google")))
            throw new ApiError(400, "Unknown social_type");
        if (token == null) throw new ApiError(404, "User not found");
        for (Account a : users.values()) {
            String t = type.equalsIgnoreCase("facebook") ? a.facebookToken : a.googleToken;
            if (token.equals(t)) {
                a.lastActive = now();
                return obj("user", selfJson(a, newSession(a)));
            }
        }
        throw new ApiError(404, "User not found");
    }

    /** POST /api/forgot: a new random password, mailed through the outbox. */
    JsonObject forgot(JsonObject b) {
        Account a = byEmail(str(b, "email"));
        if (a == null) throw new ApiError(404, "No account with this email");
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder pw = new StringBuilder();
        for (int i = 0; i < 10; i++) pw.append(chars.charAt(random.nextInt(chars.length())));
        a.password = pw.toString();
        outbox.accept("MAIL to=" + a.email + " subject=\"Your new password\" body=\"Hi " + a.firstName
                + ", your password has been reset. Your new password is: " + a.password + "\"");
        return new JsonObject();
    }

    JsonObject changePassword(Account a, JsonObject b) {
        String old = str(b, "old_password"), fresh = str(b, "new_password");
        if (fresh == null || fresh.length() < 6) throw new ApiError(400, "The new password must have at least 6 characters");
        if (!a.password.isEmpty() && !a.password.equals(old)) throw new ApiError(400, "Current password is wrong");
        a.password = fresh;
        return new JsonObject();
    }

    JsonObject logout(String token) {
        sessions.remove(token);
        return new JsonObject();
    }

    /** DELETE /api/unregister: the account and everything pointing at it. */
    JsonObject unregister(Account a) {
        String id = a.id;
        users.remove(id);
        sessions.values().removeIf(id::equals);
        deviceOwner.entrySet().removeIf(e -> {
            if (!e.getValue().equals(id)) return false;
            pushes.remove(e.getKey());
            return true;
        });
        likes.remove(id);
        likes.values().forEach(m -> m.remove(id));
        views.removeIf(k -> k.startsWith(id + "|") || k.endsWith("|" + id));
        blocks.removeIf(k -> k.startsWith(id + "|") || k.endsWith("|" + id));
        hides.removeIf(k -> k.startsWith(id + "|") || k.contains("|" + id + "|"));
        entryIds.keySet().removeIf(k -> k.startsWith(id + "|") || k.contains("|" + id + "|"));
        for (Iterator<Match> it = matches.values().iterator(); it.hasNext(); ) {
            Match m = it.next();
            if (m.has(id)) {
                m.messages.forEach(msg -> dropPhoto(msg.photo));
                it.remove();
            }
        }
        for (String p : a.photos) dropPhoto(p);
        return new JsonObject();
    }

    JsonObject feedback(Account a, JsonObject b) {
        String text = required(b, "feedback_body");
        outbox.accept("FEEDBACK from user " + a.id + " <" + a.email + ">: " + text);
        return new JsonObject();
    }

    JsonObject updateStatus(Account a, Map<String, String> query, JsonObject b) {
        String s = query.get("status") != null ? query.get("status") : str(b, "status");
        a.status = s == null || s.isBlank() ? "active" : s.trim();
        a.lastActive = now();
        return obj("status", a.status, "last_active", a.lastActive);
    }

    // ================================================================ profile and type

    private void setLocation(Account a, String lat, String lon, String city) {
        Double la = Model.parseDouble(lat), lo = Model.parseDouble(lon);
        if (la == null || lo == null || Math.abs(la) > 90 || Math.abs(lo) > 180) return;
        a.lat = lat.trim();
        a.lon = lon.trim();
        if (city != null && !city.isBlank() && !city.equals("city")) a.city = city.trim();
    }

    JsonObject location(Account a, String token, JsonObject b) {
        String lat = first(b, "lat", "latitude"), lon = first(b, "lon", "lng", "longitude");
        Double la = Model.parseDouble(lat), lo = Model.parseDouble(lon);
        if (la == null || lo == null || Math.abs(la) > 90 || Math.abs(lo) > 180) throw new ApiError(400, "Invalid location");
        setLocation(a, lat, lon, str(b, "city"));
        return obj("user", selfJson(a, token));
    }

    /**
     * POST /api/&lt;attr&gt;/update. "about":"user_type" changes the my-type filter (lists as arrays under the
     * attribute's key, ranges as min_/max_ keys, the radius under "radius"); anything else changes the profile.
     */
    JsonObject updateAttribute(Account a, String token, String attr, JsonObject b) {
        String about = str(b, "about");
        boolean typeUpdate = "user_type".equals(about);
        switch (attr) {
            case "gender": case "body_type": case "tattoos": case "piercings": case "hair_color": case "religion": case "nationality": {
                if (typeUpdate) {
                    List<String> l = list(b, attr);
                    a.type.lists.put(attr, Model.cleanList(attr, l));
                } else {
                    String s = str(b, attr);
                    if (s == null || s.isBlank()) throw new ApiError(400, "Missing " + attr);
                    if (attr.equals("gender") && !Model.GENDERS.contains(Model.canon(attr, s))) throw new ApiError(400, "Unknown gender");
                    a.attrs.put(attr, Model.canon(attr, s));
                    if (attr.equals("gender") && !"Male".equals(a.attrs.get(attr)) && !"Transmale".equals(a.attrs.get(attr))) a.beard = null;
                }
                break;
            }
            case "age": {
                String min = str(b, "min_age"), max = str(b, "max_age");
                if (min == null && max == null) throw new ApiError(400, "Missing min_age / max_age");
                int lo = intOr(min, a.type.minAge), hi = intOr(max, a.type.maxAge);
                if (lo > hi) throw new ApiError(400, "min_age is above max_age");
                a.type.minAge = lo;
                a.type.maxAge = hi;
                break;
            }
            case "height": {
                String min = str(b, "min_height"), max = str(b, "max_height");
                if (typeUpdate) {
                    int lo = intOr(min, a.type.minHeight), hi = intOr(max, a.type.maxHeight);
                    if (lo > hi) throw new ApiError(400, "min_height is above max_height");
                    a.type.minHeight = lo;
                    a.type.maxHeight = hi;
                } else {
                    Integer h = Model.parseInt(str(b, "height"));
                    if (h == null || h <= 0) throw new ApiError(400, "Invalid height");
                    a.height = h;
                }
                break;
            }
            case "radius": {
                Integer r = Model.parseInt(str(b, "radius"));
                if (r == null || r < 0) throw new ApiError(400, "Invalid radius");
                a.searchRadius = r;
                break;
            }
            case "beard": {
                String v = str(b, "beard");
                if (typeUpdate) a.type.beard = Model.beardValue(v);
                else {
                    if (Model.beardValue(v) == null) throw new ApiError(400, "Invalid beard value");
                    a.beard = Model.beardValue(v);
                }
                break;
            }
            case "first_name": {
                String n = required(b, "first_name");
                a.firstName = n;
                break;
            }
            case "bio": {
                String s = str(b, "bio");
                a.bio = s == null ? "" : s;
                break;
            }
            case "birthday":
                setBirthday(a, required(b, "birthday"));
                break;
            case "photos":
                setPhotos(a, b);
                break;
            default:
                throw new ApiError(404, "Unknown attribute");
        }
        return obj("user", selfJson(a, token), "photos", photosJson(a));
    }

    private static void setBirthday(Account a, String s) {
        if (Model.parseDate(s) == null) throw new ApiError(400, "Invalid birthday, expected yyyy-MM-dd");
        a.birthday = Model.normaliseDate(s);
    }

    JsonObject updatePriority(Account a, String token, JsonObject b) {
        String p = priorityOf(list(b, "priority"));
        if (p == null) throw new ApiError(400, "Unknown priority");
        a.type.priority = p;
        return obj("user", selfJson(a, token));
    }

    JsonObject removePriority(Account a, String token, JsonObject b) {
        String p = str(b, "priority");
        if (p == null || p.isBlank() || p.trim().equals(a.type.priority)) a.type.priority = null;
        return obj("user", selfJson(a, token));
    }

    JsonObject notifications(Account a, JsonObject b) {
        String type = required(b, "type"), en = required(b, "enabled");
        String v = en.equals("1") || en.equalsIgnoreCase("true") ? "1" : en.equals("0") || en.equalsIgnoreCase("false") ? "0" : null;
        if (v == null) throw new ApiError(400, "enabled must be 0 or 1");
        if (type.equals("magic_hearts")) a.notifMagicHeart = v;
        else if (type.equals("messages_matches")) a.notifMessage = v;
        else throw new ApiError(400, "Unknown notification type");
        return obj("notifications_new_magic_heart", a.notifMagicHeart, "notifications_new_message", a.notifMessage);
    }

    JsonObject indicators(Account a) {
        int newMatches = 0, unread = 0, newLikes = 0, newHearts = 0;
        for (Match m : matches.values()) {
            if (!m.has(a.id) || blockedEither(m.userA, m.userB)) continue;
            List<Message> vis = m.visibleTo(a.id);
            if (vis.isEmpty() && !m.seenBy.contains(a.id)) newMatches++;
            for (Message msg : vis) if (a.id.equals(msg.receiverId) && msg.readAt == null) unread++;
        }
        for (Map.Entry<String, Map<String, Like>> e : likes.entrySet()) {
            Like l = e.getValue().get(a.id);
            if (l == null || blockedEither(a.id, e.getKey()) || matchBetween(a.id, e.getKey()) != null) continue;
            if (l.plain) newLikes++;
            if (l.superLike && !views.contains(a.id + "|" + e.getKey())) newHearts++;
        }
        return obj("indicators", obj("magic_hearts", String.valueOf(a.magicHearts), "new_matches", String.valueOf(newMatches),
                "unread_messages", String.valueOf(unread), "new_likes", String.valueOf(newLikes),
                "new_magic_hearts", String.valueOf(newHearts)));
    }

    static JsonObject enums() {
        JsonObject t = new JsonObject();
        Map<String, List<String>> lists = new LinkedHashMap<>();
        lists.put("gender", Model.GENDERS);
        lists.put("body_type", Model.BODY_TYPES);
        lists.put("tattoos", Model.AMOUNTS);
        lists.put("piercings", Model.AMOUNTS);
        lists.put("hair_color", Model.HAIR_COLORS);
        lists.put("religion", Model.RELIGIONS);
        lists.put("nationality", Model.NATIONALITIES);
        lists.put("priority", Model.PRIORITIES);
        lists.forEach((k, v) -> {
            JsonArray arr = new JsonArray();
            v.forEach(arr::add);
            t.add(k, arr);
        });
        return obj("enum_types", t);
    }

    // ================================================================ lists

    /** Other users {@code me} may see: not blocked either way, not hidden from this list, not matched. */
    private List<Account> candidates(Account me, String listName) {
        List<Account> out = new ArrayList<>();
        for (Account u : users.values()) {
            if (u.id.equals(me.id) || blockedEither(me.id, u.id) || matchBetween(me.id, u.id) != null) continue;
            if (hides.contains(me.id + "|" + u.id + "|" + listName)) continue;
            out.add(u);
        }
        return out;
    }

    /** GET /api/my-type/get and POST /api/my-type/update: users within my filters and my radius. */
    JsonObject myType(Account me, JsonObject b) {
        if (b != null) setLocation(me, str(b, "lat"), str(b, "lon"), str(b, "city"));
        JsonArray arr = new JsonArray();
        for (Account u : candidates(me, "my_type")) {
            if (!Model.fits(me, u)) continue;
            arr.add(obj("id", entryId(me.id, u.id, "my_type"), "is_hidden", "0", "matched_user", matchUserJson(me, u)));
        }
        return obj("my_type", arr);
    }

    /** GET /api/their-type/get: users whose filters (and radius) I fall within. */
    JsonObject theirType(Account me) {
        JsonArray arr = new JsonArray();
        for (Account u : candidates(me, "their_type")) {
            if (!Model.fits(u, me)) continue;
            arr.add(obj("id", entryId(me.id, u.id, "their_type"), "is_hidden", "0", "their_type_user", matchUserJson(me, u)));
        }
        return obj("their_type", arr);
    }

    JsonPrimitive profileView(Account me, JsonObject b) {
        Account owner = user(required(b, "profile_owner_id"));
        if (!owner.id.equals(me.id)) views.add(me.id + "|" + owner.id);
        return new JsonPrimitive(1);
    }

    JsonObject hide(Account me, JsonObject b) {
        Account u = user(required(b, "hide_user_id"));
        String from = str(b, "hide_from");
        if (from == null || from.isBlank()) {
            hides.add(me.id + "|" + u.id + "|my_type");
            hides.add(me.id + "|" + u.id + "|their_type");
        } else if (from.equals("my_type") || from.equals("their_type")) {
            hides.add(me.id + "|" + u.id + "|" + from);
        } else throw new ApiError(400, "hide_from must be my_type or their_type");
        return new JsonObject();
    }

    JsonObject block(Account me, JsonObject b) {
        Account u = user(required(b, "block_user_id"));
        if (u.id.equals(me.id)) throw new ApiError(400, "You cannot block yourself");
        blocks.add(me.id + "|" + u.id);
        return new JsonObject();
    }

    JsonObject report(Account me, JsonObject b) {
        String text = required(b, "email_body");
        outbox.accept("REPORT from user " + me.id + " <" + me.email + ">: " + text);
        return new JsonObject();
    }

    // ================================================================ likes and matches

    /** POST /api/like: a like or a magic heart (costs one); a like back makes a match. */
    JsonObject like(Account me, JsonObject b) {
        Account target = user(required(b, "liked_user_id"));
        if (target.id.equals(me.id)) throw new ApiError(400, "You cannot like yourself");
        if (blockedEither(me.id, target.id)) throw new ApiError(404, "User not found");
        boolean isSuper = "true".equalsIgnoreCase(str(b, "is_super_like")) || "1".equals(str(b, "is_super_like"));
        Like l = likes.computeIfAbsent(me.id, k -> new HashMap<>()).get(target.id);
        boolean fresh = l == null;
        if (fresh) l = new Like();
        boolean newSuper = false, newPlain = false;
        if (isSuper && !l.superLike) {
            if (me.magicHearts <= 0) throw new ApiError(402, NO_HEARTS);
            me.magicHearts--;
            l.superLike = true;
            l.superAt = now();
            newSuper = true;
        } else if (!isSuper && !l.plain) {
            l.plain = true;
            newPlain = true;
        }
        l.likedFrom = str(b, "liked_from");
        if (fresh) likes.get(me.id).put(target.id, l);

        JsonElement newMatch = JsonNull.INSTANCE;
        boolean matchedBefore = matchBetween(me.id, target.id) != null;
        if (matchedBefore) {
            // already matched: nothing new to tell anyone
        } else if (like(target.id, me.id) != null) {
            Match m = new Match();
            m.id = String.valueOf(nextMatch++);
            m.userA = target.id;
            m.userB = me.id;
            m.matchedAt = now();
            matches.put(m.id, m);
            newMatch = matchJson(m, me);
            if ("1".equals(target.notifMessage)) {
                Map<String, String> p = payload("match", "New match", "You and " + me.firstName + " like each other");
                p.put("match_id", m.id);
                p.put("matched_user_details", matchUserJson(target, me).toString());
                push(target, p);
            }
        } else if (newSuper && "1".equals(target.notifMagicHeart)) {
            Map<String, String> p = payload("magic_heart", "New magic heart", me.firstName + " sent you a magic heart");
            addLikerDetails(p, target, me);
            push(target, p);
        } else if (newPlain) {
            Map<String, String> p = payload("like", "New like", me.firstName + " likes you");
            addLikerDetails(p, target, me);
            push(target, p);
        }
        return obj("new_match_object", newMatch, "magic_hearts", String.valueOf(me.magicHearts));
    }

    JsonObject myMatches(Account me) {
        List<Match> mine = new ArrayList<>();
        for (Match m : matches.values()) if (m.has(me.id) && !blockedEither(m.userA, m.userB)) mine.add(m);
        mine.sort((x, y) -> Long.compare(lastSeq(y), lastSeq(x)));
        JsonArray arr = new JsonArray();
        for (Match m : mine) arr.add(matchJson(m, me));
        return obj("my_matches", arr);
    }

    private static long lastSeq(Match m) {
        return m.messages.isEmpty() ? Long.parseLong(m.id) : 1_000_000_000L + m.messages.get(m.messages.size() - 1).seq;
    }

    /** GET /api/messages/get?match_id=: oldest first; marks them read and the conversation seen. */
    JsonObject messages(Account me, String matchId) {
        if (matchId == null || matchId.isBlank()) throw new ApiError(400, "Missing match_id");
        Match m = memberMatch(me.id, matchId);
        JsonArray arr = new JsonArray();
        String t = now();
        for (Message msg : m.visibleTo(me.id)) {
            if (me.id.equals(msg.receiverId) && msg.readAt == null) msg.readAt = t;
            arr.add(messageJson(msg));
        }
        m.seenBy.add(me.id);
        return obj("messages", arr);
    }

    /** POST /api/messages/send: text (kept as sent: Base64 of UTF-8) and/or a photo served under /uploads/. */
    JsonObject send(Account me, JsonObject b) {
        Match m = memberMatch(me.id, required(b, "match_id"));
        String receiver = m.other(me.id);
        String rid = str(b, "receiver_id");
        if (rid != null && !rid.isBlank() && !rid.trim().equals(receiver)) throw new ApiError(400, "receiver_id is not the other user of this match");
        String text = str(b, "text");
        String photo = storePhoto(str(b, "photo"), str(b, "extension"));
        if ((text == null || text.isEmpty()) && photo == null) throw new ApiError(400, "Empty message");
        Message msg = new Message();
        msg.id = String.valueOf(nextMessage++);
        msg.seq = nextSeq++;
        msg.matchId = m.id;
        msg.senderId = me.id;
        msg.receiverId = receiver;
        msg.text = text == null ? "" : text;
        msg.photo = photo;
        msg.sentAt = now();
        m.messages.add(msg);
        m.seenBy.clear();
        m.seenBy.add(me.id);
        m.deletedBy.clear();
        Account to = users.get(receiver);
        if ("1".equals(to.notifMessage)) {
            Map<String, String> p = payload("message", me.firstName, photo != null && msg.text.isEmpty() ? "Sent you a photo" : "Sent you a message");
            p.put("message", messageJson(msg).toString());
            p.put("sender", matchUserJson(to, me).toString());
            p.put("match_id", m.id);
            push(to, p);
        }
        return obj("message", messageJson(msg));
    }

    JsonObject deleteConversation(Account me, JsonObject b) {
        Match m = memberMatch(me.id, required(b, "match_id"));
        m.cutoff.put(me.id, m.messages.isEmpty() ? -1L : m.messages.get(m.messages.size() - 1).seq);
        m.deletedBy.add(me.id);
        return obj("match", matchJson(m, me));
    }

    JsonObject unsee(Account me, JsonObject b) {
        Match m = memberMatch(me.id, required(b, "match_id"));
        m.seenBy.remove(me.id);
        return obj("match", matchJson(m, me));
    }

    // ================================================================ payments and devices

    JsonObject submitPayment(Account me, JsonObject b) {
        Integer n = Model.parseInt(str(b, "magic_hearts_to_purchase"));
        String product = first(b, "product_id", "productId", "sku");
        if (n == null && product != null) n = PACKETS.get(product.trim());
        if (n == null || !PACKETS.containsValue(n)) throw new ApiError(400, "Unknown magic hearts packet");
        me.magicHearts += n;
        payments.add(obj("user_id", me.id, "magic_hearts", n, "receipt_data", str(b, "receipt_data"), "type", str(b, "type"), "at", now()));
        return obj("magic_hearts", String.valueOf(me.magicHearts));
    }

    JsonObject rewardHeart(Account me) {
        me.magicHearts += 1;
        payments.add(obj("user_id", me.id, "magic_hearts", 1, "type", "rewarded-ad", "at", now()));
        return obj("magic_hearts", String.valueOf(me.magicHearts));
    }

    JsonObject registerDevice(Account me, JsonObject b) {
        String token = required(b, "device_token");
        String prev = deviceOwner.put(token, me.id);
        if (prev != null && !prev.equals(me.id)) pushes.remove(token); // the device changed hands
        return obj("device_token", token, "device_type", str(b, "device_type") == null ? "android" : str(b, "device_type"));
    }
}
