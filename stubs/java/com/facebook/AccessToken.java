// Stand-in for com.facebook.AccessToken (Facebook SDK); the Facebook sign-in service is not rebuilt.
// The current token is set by a login (LoginManager) and cleared by logOut; it is kept in memory only.
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public static void refreshCurrentAccessTokenAsync() {
        // the stand-in's tokens do not expire
    }
}
