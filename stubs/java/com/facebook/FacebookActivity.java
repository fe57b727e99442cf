// Stand-in for the Facebook SDK's login screen (com.facebook.FacebookActivity); the Facebook sign-in service is
// not rebuilt. It shows nothing and at once returns RESULT_OK: the user signed in with the account of
// stubs/facebook-account.json (see LoginManager).
package com.facebook;

import android.app.Activity;
import android.os.Bundle;

public class FacebookActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK);
        finish();
    }
}
