// Stand-in for com.facebook.FacebookException (Facebook SDK); the Facebook sign-in service is not rebuilt.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
