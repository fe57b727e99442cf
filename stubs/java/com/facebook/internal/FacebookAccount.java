// Part of the Facebook SDK stand-in (no counterpart in the real SDK): the one Facebook account that can sign
// in, read from a JSON file (system property stubs.facebook.account, else ./stubs/facebook-account.json),
// and the Graph API answers built from it.
package com.facebook.internal;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

/**
 * Answers Graph API GET paths from a JSON account file that is reread on every call. It checks the
 * token, merges the query string with the parameters, then matches the path to the user node, its
 * album list, or an album's photos or picture.
 */
public final class FacebookAccount {

    private FacebookAccount() {
    }

    public static JSONObject load() throws IOException, JSONException {
        String path = System.getProperty("stubs.facebook.account", "stubs/facebook-account.json");
        byte[] raw = Files.readAllBytes(new File(path).toPath());
        return new JSONObject(new String(raw, StandardCharsets.UTF_8));
    }

    /**
     * The Graph API answer to a GET of graphPath with the given parameters, or null when the token
     * is not the account's or the path names nothing of the account.
     */
    public static JSONObject answer(String token, String graphPath, Bundle parameters)
            throws IOException, JSONException {
        JSONObject account = load();
        // A token that does not match yields null with no error, where the real Graph API answers
        // with an error response.
        if (token == null || !token.equals(account.getString("token"))) {
            return null;
        }
        Bundle params = new Bundle();
        String path = graphPath;
        int q = path.indexOf('?');
        if (q >= 0) {
            for (String pair : path.substring(q + 1).split("&")) {
                int eq = pair.indexOf('=');
                // Query values are kept as written, without the percent-decoding a real Graph API
                // server applies.
                if (eq > 0) params.putString(pair.substring(0, eq), pair.substring(eq + 1));
            }
            path = path.substring(0, q);
        }
        if (parameters != null) params.putAll(parameters);
        while (path.startsWith("/")) path = path.substring(1);
        String[] parts = path.split("/");

        if (parts[0].equals("me") || parts[0].equals(account.getString("id"))) {
            if (parts.length == 1) return me(account, param(params, "fields"));
            if (parts.length == 2 && parts[1].equals("albums")) return albumList(account);
            return null;
        }
        JSONObject album = findAlbum(account, parts[0]);
        if (album == null || parts.length != 2) return null;
        if (parts[1].equals("photos")) {
            String limit = param(params, "limit");
            return photos(album, limit == null ? 25 : Integer.parseInt(limit));
        }
        if (parts[1].equals("picture") && "false".equals(param(params, "redirect"))) {
            JSONObject data = new JSONObject();
            data.put("url", firstPhotoUrl(album));
            data.put("is_silhouette", false);
            return new JSONObject().put("data", data);
        }
        return null;
    }

    private static String param(Bundle params, String key) {
        Object value = params.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static JSONObject me(JSONObject account, String fields) throws JSONException {
        Set<String> wanted = new HashSet<>();
        if (fields == null) fields = "id,first_name";
        for (String field : fields.split(",")) {
            wanted.add(field.trim().split("[{.]")[0]);
        }
        JSONObject me = new JSONObject();
        me.put("id", account.getString("id"));
        for (String key : new String[]{"first_name", "email", "about", "birthday"}) {
            if (wanted.contains(key) && account.has(key)) me.put(key, account.getString(key));
        }
        if (wanted.contains("picture")) {
            JSONObject profileAlbum = null;
            JSONArray albums = account.getJSONArray("albums");
            for (int i = 0; i < albums.length(); i++) {
                if ("Profile Pictures".equals(albums.getJSONObject(i).optString("name"))) {
                    profileAlbum = albums.getJSONObject(i);
                }
            }
            JSONObject data = new JSONObject();
            data.put("url", profileAlbum == null ? "" : firstPhotoUrl(profileAlbum));
            data.put("is_silhouette", profileAlbum == null);
            me.put("picture", new JSONObject().put("data", data));
        }
        if (wanted.contains("albums")) me.put("albums", albumList(account));
        return me;
    }

    private static JSONObject albumList(JSONObject account) throws JSONException {
        JSONArray data = new JSONArray();
        JSONArray albums = account.getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++) {
            JSONObject album = albums.getJSONObject(i);
            data.put(new JSONObject().put("id", album.getString("id")).put("name", album.getString("name")));
        }
        return new JSONObject().put("data", data);
    }

    private static JSONObject findAlbum(JSONObject account, String id) throws JSONException {
        JSONArray albums = account.getJSONArray("albums");
        for (int i = 0; i < albums.length(); i++) {
            if (albums.getJSONObject(i).getString("id").equals(id)) return albums.getJSONObject(i);
        }
        return null;
    }

    private static String firstPhotoUrl(JSONObject album) throws JSONException {
        JSONArray photos = album.getJSONArray("photos");
        return photos.length() == 0 ? "" : photos.getJSONObject(0).getString("source");
    }

    private static JSONObject photos(JSONObject album, int limit) throws JSONException {
        JSONArray data = new JSONArray();
        JSONArray photos = album.getJSONArray("photos");
        for (int i = 0; i < photos.length() && i < limit; i++) {
            JSONObject photo = photos.getJSONObject(i);
            JSONObject answer = new JSONObject();
            answer.put("id", photo.getString("id"));
            if (photo.has("name")) answer.put("name", photo.getString("name"));
            answer.put("source", photo.getString("source"));
            JSONObject image = new JSONObject().put("source", photo.getString("source"))
                    .put("width", 64).put("height", 64);
            answer.put("images", new JSONArray().put(image));
            data.put(answer);
        }
        return new JSONObject().put("data", data);
    }
}
