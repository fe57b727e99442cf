// Stand-in for com.facebook.HttpMethod (Facebook SDK); the Facebook sign-in service is not rebuilt.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
