// Stand-in for the app's backend server (which can't be had): the in-memory records and the type-matching rules.
package backend;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/** Records kept by the stand-in backend, plus the filter logic behind "my type" and "their type". */
final class Model {
    private Model() {}

    // Value lists taken from the app's own setters (MyProfileModel, MyTypeModel, Enums.GENDER, the ixroVia views).
    static final List<String> GENDERS = List.of("Male", "Female", "Transmale", "Transfemale");
    static final List<String> BODY_TYPES = List.of("Average", "Curvy", "Slim", "Athletic", "Chunky");
    static final List<String> AMOUNTS = List.of("None", "Some", "Lots");
    static final List<String> HAIR_COLORS = List.of("Black", "Gray", "Red", "White", "Light Brown", "Blonde",
            "Strawberry Blonde", "Dark Brown");
    static final List<String> RELIGIONS = List.of("Christianity", "Judaism", "Islamic", "Buddhism", "Hinduism",
            "Atheist", "Agnostic", "Jedi", "Not saying");
    static final List<String> NATIONALITIES = List.of("Mixed", "Latin", "West African", "Australian", "New Zealand",
            "South African", "East African", "North African", "European", "Caribbean", "North American",
            "Scandinavian", "East European", "Mediterranean", "South American", "South Asian", "North Asian",
            "Middle Eastern");
    static final List<String> PRIORITIES = List.of("gender", "birthday", "body_type", "height", "tattoos",
            "piercings", "hair_color", "nationality", "religion", "beard");

    /** Attribute key (as the app names it) to its canonical value list. */
    static final Map<String, List<String>> LISTS = Map.of(
            "gender", GENDERS, "body_type", BODY_TYPES, "tattoos", AMOUNTS, "piercings", AMOUNTS,
            "hair_color", HAIR_COLORS, "religion", RELIGIONS, "nationality", NATIONALITIES);

    static final int DEF_MIN_AGE = 18, DEF_MAX_AGE = 100, DEF_MIN_HEIGHT = 48, DEF_MAX_HEIGHT = 84;

    /** One account with its profile, its "my type" filters and its settings. */
    static final class Account {
        String id, email, password = "", firstName = "", birthday, bio = "";
        final Map<String, String> attrs = new HashMap<>(); // gender, body_type, tattoos, piercings, hair_color, religion, nationality
        Integer height;
        String beard; // "true" / "false" / null
        String lat, lon, city;
        int searchRadius = 200;
        int magicHearts;
        String notifMagicHeart = "1", notifMessage = "1";
        final String[] photos = new String[5];
        final Prefs type = new Prefs();
        String facebookToken, googleToken;
        String status = "active", lastActive, createdAt;

        Integer age() {
            LocalDate b = parseDate(birthday);
            return b == null ? null : Period.between(b, LocalDate.now()).getYears();
        }

        boolean hasLocation() { return parseDouble(lat) != null && parseDouble(lon) != null; }
    }

    /** The "my type" filters of one account. An empty list or a null means "no preference". */
    static final class Prefs {
        String id;
        final Map<String, List<String>> lists = new HashMap<>();
        int minAge = DEF_MIN_AGE, maxAge = DEF_MAX_AGE, minHeight = DEF_MIN_HEIGHT, maxHeight = DEF_MAX_HEIGHT;
        String beard; // "true" / "false" / null
        String priority;

        List<String> list(String key) { return lists.getOrDefault(key, List.of()); }
    }

    /** Likes one user gave another: a plain like and/or a magic heart. */
    static final class Like {
        boolean plain, superLike;
        String superAt, likedFrom;
    }

    static final class Match {
        String id, userA, userB, matchedAt;
        final Set<String> seenBy = new HashSet<>();
        final Set<String> deletedBy = new HashSet<>();
        final Map<String, Long> cutoff = new HashMap<>(); // user id -> messages up to this seq are hidden for them
        final List<Message> messages = new ArrayList<>();

        boolean has(String uid) { return userA.equals(uid) || userB.equals(uid); }
        String other(String uid) { return userA.equals(uid) ? userB : userA; }

        List<Message> visibleTo(String uid) {
            long cut = cutoff.getOrDefault(uid, -1L);
            List<Message> out = new ArrayList<>();
            for (Message m : messages) if (m.seq > cut) out.add(m);
            return out;
        }
    }

    static final class Message {
        String id, matchId, senderId, receiverId, text, photo, readAt, sentAt;
        long seq;
    }

    // ---------------------------------------------------------------- value normalising

    static boolean isNoPref(String v) {
        if (v == null) return true;
        String s = v.trim();
        return s.isEmpty() || s.equalsIgnoreCase("No Pref") || s.equalsIgnoreCase("No Preference")
                || s.equalsIgnoreCase("null") || s.equalsIgnoreCase("NO_PRIORITY");
    }

    /** Canonical spelling of a value of the given attribute (case-insensitive), or the trimmed value itself. */
    static String canon(String key, String v) {
        if (v == null) return null;
        String s = v.trim();
        List<String> known = LISTS.get(key);
        if (known != null) for (String k : known) if (k.equalsIgnoreCase(s)) return k;
        return s;
    }

    /** Cleans a filter list: canonical spelling, no "No Pref" entries, no duplicates. */
    static List<String> cleanList(String key, List<String> in) {
        List<String> out = new ArrayList<>();
        if (in == null) return out;
        for (String raw : in) {
            if (raw == null) continue;
            for (String part : raw.split(",")) {
                if (isNoPref(part)) continue;
                String c = canon(key, part);
                if (!out.contains(c)) out.add(c);
            }
        }
        return out;
    }

    /** "true"/"false" for a beard answer, null for no preference or unknown. */
    static String beardValue(String v) {
        if (v == null) return null;
        String s = v.trim();
        if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes")) return "true";
        if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no")) return "false";
        return null;
    }

    static Double parseDouble(String s) {
        if (s == null) return null;
        try {
            double d = Double.parseDouble(s.trim());
            return Double.isFinite(d) ? d : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Integer parseInt(String s) {
        Double d = parseDouble(s);
        return d == null ? null : (int) Math.round(d);
    }

    private static final List<DateTimeFormatter> DATE_FORMATS = List.of(
            DateTimeFormatter.ISO_LOCAL_DATE,
            DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH),
            DateTimeFormatter.ofPattern("d/M/yyyy"),
            DateTimeFormatter.ofPattern("d-M-yyyy"));

    /** Birthday as sent ("yyyy-MM-dd"; the app's display form "d MMM yyyy" is also read). */
    static LocalDate parseDate(String s) {
        if (s == null || s.isBlank()) return null;
        String t = s.trim();
        if (t.length() > 10 && t.charAt(4) == '-') t = t.substring(0, 10);
        for (DateTimeFormatter f : DATE_FORMATS) {
            try {
                return LocalDate.parse(t, f);
            } catch (RuntimeException ignored) {
                // try the next form
            }
        }
        return null;
    }

    static String normaliseDate(String s) {
        LocalDate d = parseDate(s);
        return d != null ? d.toString() : (s == null ? null : s.trim());
    }

    static double distanceKm(Account a, Account b) {
        double lat1 = Math.toRadians(parseDouble(a.lat)), lat2 = Math.toRadians(parseDouble(b.lat));
        double dLat = lat2 - lat1, dLon = Math.toRadians(parseDouble(b.lon) - parseDouble(a.lon));
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    // ---------------------------------------------------------------- matching

    /**
     * The filters of {@code owner} that are set, each mapped to whether {@code cand} satisfies it. Keys are the
     * app's priority keys ("birthday" is the age range) plus "radius".
     */
    static Map<String, Boolean> criteria(Account owner, Account cand) {
        Prefs t = owner.type;
        Map<String, Boolean> out = new LinkedHashMap<>();
        for (String key : Arrays.asList("gender", "body_type", "tattoos", "piercings", "hair_color", "nationality", "religion")) {
            List<String> wanted = t.list(key);
            if (wanted.isEmpty()) continue;
            String have = cand.attrs.get(key);
            out.put(key, have != null && wanted.stream().anyMatch(w -> w.equalsIgnoreCase(have)));
        }
        // a bound of 0 is no bound, as the app shows it ("No Preference")
        int maxAge = t.maxAge > 0 ? t.maxAge : DEF_MAX_AGE, maxHeight = t.maxHeight > 0 ? t.maxHeight : DEF_MAX_HEIGHT;
        if (t.minAge > DEF_MIN_AGE || maxAge < DEF_MAX_AGE) {
            Integer age = cand.age();
            out.put("birthday", age != null && age >= t.minAge && age <= maxAge);
        }
        if (t.minHeight > DEF_MIN_HEIGHT || maxHeight < DEF_MAX_HEIGHT) {
            out.put("height", cand.height != null && cand.height >= t.minHeight && cand.height <= maxHeight);
        }
        String g = cand.attrs.get("gender");
        if (t.beard != null && ("Male".equals(g) || "Transmale".equals(g))) {
            out.put("beard", t.beard.equals(cand.beard));
        }
        if (owner.searchRadius > 0 && owner.hasLocation() && cand.hasLocation()) {
            out.put("radius", distanceKm(owner, cand) <= owner.searchRadius);
        }
        return out;
    }

    /** True when {@code cand} falls within every filter {@code owner} has set. */
    static boolean fits(Account owner, Account cand) {
        return !criteria(owner, cand).containsValue(false);
    }

    /** Mutual fit in percent: satisfied filters of both sides over all filters set on both sides. */
    static int score(Account viewer, Account other) {
        Map<String, Boolean> a = criteria(viewer, other), b = criteria(other, viewer);
        int total = a.size() + b.size();
        if (total == 0) return 100;
        long ok = a.values().stream().filter(x -> x).count() + b.values().stream().filter(x -> x).count();
        return (int) Math.round(100.0 * ok / total);
    }

    /** The viewer's set attributes (priority keys) that {@code other} satisfies, the viewer's priority first. */
    static List<String> priorityAttributes(Account viewer, Account other) {
        List<String> out = new ArrayList<>();
        criteria(viewer, other).forEach((k, v) -> {
            if (v && !k.equals("radius")) out.add(k);
        });
        String p = viewer.type.priority;
        if (p != null && out.remove(p)) out.add(0, p);
        return out;
    }
}
