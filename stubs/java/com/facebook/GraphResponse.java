// Stand-in for com.facebook.GraphResponse (Facebook SDK); the Facebook sign-in service is not rebuilt.
// Holds the answer of a GraphRequest, or null when the request named nothing of the account.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {

    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }
}
