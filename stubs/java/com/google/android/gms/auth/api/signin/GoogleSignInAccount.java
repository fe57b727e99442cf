// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInAccount (Google Play services, not served
// here), made from the JSON of stubs/google-account.json (id, id_token, display_name, email, photo_url).
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {

    private final String id;
    private final String idToken;
    private final String displayName;
    private final String email;
    private final String photoUrl;

    /**
     * Here id and id_token are always required, else JSONException; the real account's token is
     * null unless requested.
     */
    GoogleSignInAccount(JSONObject json) throws JSONException {
        id = json.getString("id");
        idToken = json.getString("id_token");
        displayName = json.optString("display_name", null);
        email = json.optString("email", null);
        photoUrl = json.optString("photo_url", null);
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }
}
