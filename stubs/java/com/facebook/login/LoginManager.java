// Stand-in for com.facebook.login.LoginManager (Facebook SDK); the Facebook sign-in service is not rebuilt.
// A login starts the stand-in com.facebook.FacebookActivity for a result. When that result comes back
// through CallbackManager.onActivityResult, RESULT_OK signs in the account of
// stubs/facebook-account.json (its token becomes the current AccessToken) and calls onSuccess; any
// other result calls onCancel; an unreadable account file calls onError.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.FacebookAccount;

import java.util.Collection;

public class LoginManager {

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(CallbackManagerImpl.LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return onLoginResult(resultCode, callback);
                    }
                });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class),
                CallbackManagerImpl.LOGIN_REQUEST_CODE);
    }

    private boolean onLoginResult(int resultCode, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK) {
            if (callback != null) callback.onCancel();
            return true;
        }
        AccessToken token;
        try {
            token = new AccessToken(FacebookAccount.load().getString("token"));
        } catch (Exception e) {
            if (callback != null) callback.onError(new FacebookException("Facebook account not readable", e));
            return true;
        }
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) callback.onSuccess(new LoginResult(token));
        return true;
    }
}
