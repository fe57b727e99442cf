// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignInApi (Google Play services, not served here).
// The sign-in intent starts the stand-in SignInHubActivity, which at once returns RESULT_OK with the
// account of stubs/google-account.json; getSignInResultFromIntent reads that account back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), SignInHubActivity.class);
    }

    /** A failed result when the intent carries no account. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String account = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT);
        if (account == null) {
            return new GoogleSignInResult(null);
        }
        try {
            return new GoogleSignInResult(new GoogleSignInAccount(new JSONObject(account)));
        } catch (JSONException e) {
            return new GoogleSignInResult(null);
        }
    }

    public void signOut(GoogleApiClient client) {
        // nothing is kept signed in
    }
}
