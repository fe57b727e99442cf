// Stand-in for com.facebook.GraphRequest (Facebook SDK); the Facebook sign-in service is not rebuilt.
// No network: executeAsync answers from the account of stubs/facebook-account.json
// (com.facebook.internal.FacebookAccount), on the main looper.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.internal.FacebookAccount;

import org.json.JSONObject;

/**
 * Answers Graph API requests without any network: executeAsync posts to the main looper and
 * answers from the local account file, where the real SDK sends an HTTP request.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private Bundle parameters;
    private final Callback callback;

    /**
     * httpMethod is ignored; every request is answered as a GET, unlike the real SDK.
     */
    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod,
                        Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                if (callback != null) callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, null, HttpMethod.GET, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : new Bundle(parameters);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    answer = FacebookAccount.answer(accessToken == null ? null : accessToken.getToken(),
                            graphPath, parameters);
                } catch (Exception e) {
                    Log.e("GraphRequest", "Facebook account not readable", e);
                }
                if (callback != null) callback.onCompleted(new GraphResponse(answer));
            }
        });
    }
}
