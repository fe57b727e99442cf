// Stand-in for Google Play services' sign-in screen (com.google.android.gms.auth.api.signin.internal.
// SignInHubActivity, not served here). It shows nothing: it at once returns RESULT_OK with the account
// read from a JSON file (system property stubs.google.account, else ./stubs/google-account.json), or
// RESULT_CANCELED when that file cannot be read.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class SignInHubActivity extends Activity {

    public static final String EXTRA_ACCOUNT = "com.google.android.gms.auth.stub.ACCOUNT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = System.getProperty("stubs.google.account", "stubs/google-account.json");
        try {
            String account = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_ACCOUNT, account));
        } catch (Exception e) {
            Log.e("SignInHubActivity", "Google account not readable: " + path, e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
