// Stand-in for com.facebook.FacebookCallback (Facebook SDK); the Facebook sign-in service is not rebuilt.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
