// Stand-in for the Facebook SDK's login screen (com.facebook.FacebookActivity); the Facebook sign-in service is
// not rebuilt. It shows nothing and at once returns RESULT_OK: the user signed in with the account of
// stubs/facebook-account.json (see LoginManager). When that file cannot be read there is no account to sign in
// and the person backs out: RESULT_CANCELED.
package com.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.internal.FacebookAccount;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            FacebookAccount.load();
            setResult(RESULT_OK);
        } catch (Exception e) {
            Log.e("FacebookActivity", "Facebook account not readable", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
