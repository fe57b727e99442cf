package utilities.VolleyFunctions;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.JsonObjectRequest;
import com.ellelio.programize.ellelio.AppController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The one place that turns API_Custom's calls into Volley requests on the app's request queue.
 * Answers (and errors) reach the given listeners on the main thread.
 */
public class VolleyWebLayer {

    /**
     * Sends jsonBody (may be null; Volley writes a body only for POST and PUT) to url with the
     * given method and headers, and hands the JSON object answer to responseHandler. Header
     * entries with a null name or value are left out, and a null map sends no extra headers.
     * Without a retryPolicy the request gets the app's timeout and no retries, so a POST that
     * timed out is not sent twice. Answers are never cached.
     */
    public static void SendJSONObject_ReceiveJSONObject_Request(String url, int method, JSONObject jsonBody,
                                                                Response.Listener<JSONObject> responseHandler,
                                                                Response.ErrorListener errorHandler,
                                                                Map<String, String> rawHeaders,
                                                                RetryPolicy retryPolicy) {

        final Map<String, String> headers = new HashMap<>();
        if (rawHeaders != null) {
            for (Map.Entry<String, String> entry : rawHeaders.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    headers.put(entry.getKey(), entry.getValue());
                }
            }
        }

        JsonObjectRequest request = new JsonObjectRequest(method, url, jsonBody, responseHandler, errorHandler) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }
        };

        // The queue sets AppController.TIMEOUT when it is first created.
        AppController.getInstance().getRequestQueue();

        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        } else if (AppController.TIMEOUT > 0) {
            request.setRetryPolicy(new DefaultRetryPolicy(AppController.TIMEOUT, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }
        request.setShouldCache(false);

        AppController.getInstance().addToRequestQueue(request);
    }
}
