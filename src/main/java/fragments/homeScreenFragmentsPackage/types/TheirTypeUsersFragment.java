/*
 * Fetches the "their type" user list from the server and publishes it in the shared list
 * AppController.theirTypeusersResponse, which the inherited handleData and myTypeUsersAdapter use
 * to draw the screen. requestMatches is the first load: it shows a progress dialog, converts each
 * element of response.their_type with Gson into MyTypeUsersResponseModel, and replaces the shared
 * list with a copy of the result. requestUpdatedMatches is the refresh path: it stops the swipe
 * refresh indicator instead, may shuffle the new list once, and notifies the adapter before
 * calling handleData. Both error paths read an "error" message from a JSON error body, but only
 * the first load shows it as a toast.
 */
package fragments.homeScreenFragmentsPackage.types;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ellelio.programize.ellelio.AppController;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.MyTypeUsersResponseModel;

public class TheirTypeUsersFragment extends GenericTypeFragment implements View.OnClickListener {

    private static final String TAG = "TAG - TheirTypeUsersFragment ";

    /**
     * Stores the flag in the argument bundle under the key "needUpdate"; the fragment must be
     * built through this factory for that argument to exist.
     */
    public static TheirTypeUsersFragment newInstance(boolean needUpdate) {
        Bundle args = new Bundle();
        args.putBoolean("needUpdate", needUpdate);
        TheirTypeUsersFragment fragment = new TheirTypeUsersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void requestMatches() {

        // Kept final so both callbacks can dismiss the same dialog, and each does so before any
        // parsing so it closes even when parsing fails.
        final ProgressDialog mProgressBar = AppController.getInstance().showProgress(getActivity());
        API_Custom.getTheirTypeUsers(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {


                mProgressBar.dismiss();

                ArrayList<MyTypeUsersResponseModel> dataReceived = new ArrayList<>();
                try {
                    // The array is looked up again on every pass; if "response" or "their_type" is
                    // missing, or an element fails, the JSONException ends the loop and keeps the
                    // elements parsed so far. For example, a failure on the third of five elements
                    // leaves two in the list.
                    for (int i = 0; i < response.getJSONObject("response").getJSONArray("their_type").length(); i++) {

                        // Each element is turned back into a string and handed to Gson, so the
                        // model's field names must match the JSON keys.
                        dataReceived.add( AppController.getGson().fromJson(response.getJSONObject("response").getJSONArray("their_type").get(i).toString(), MyTypeUsersResponseModel.class) );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //store the data into the global array
                AppController.theirTypeusersResponse = new ArrayList<>(dataReceived);


                // The shared list is replaced even after the fragment has left its activity, but
                // handleData runs only while getActivity() is non-null, so a late answer updates
                // the data without drawing anything.
                if (getActivity() != null) {
                    handleData();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.dismiss();
                // The error body is decoded as UTF-8 and parsed as JSON; a body that is not JSON
                // or has no "error" key only prints a stack trace. Failures with no network
                // response show nothing beyond closing the dialog.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        try {
                            JSONObject jsonObject = null;
                            String responseBody = null;
                            try {
                                responseBody = new String(error.networkResponse.data, "UTF-8");
                                jsonObject = new JSONObject(responseBody);
                                AppController.getInstance().showToast(jsonObject.getString("error"));
                                Log.v("ERROR", jsonObject.getString("error"));
                            } catch (JSONException e) {
                                //Handle a malformed json response
                                e.printStackTrace();
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void requestUpdatedMatches(final JSONObject requestValues) {
        API_Custom.getTheirTypeUsers(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stops the refresh indicator first, so it stops whatever the parse outcome is.
                mSwipeRefreshLayout.setRefreshing(false);

                ArrayList<MyTypeUsersResponseModel> dataReceived = new ArrayList<>();

                try {
                    for (int i = 0; i < response.getJSONObject("response").getJSONArray("their_type").length(); i++) {

                        dataReceived.add( AppController.getGson().fromJson(response.getJSONObject("response").getJSONArray("their_type").get(i).toString(), MyTypeUsersResponseModel.class) );
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //store the data into the global array
                AppController.theirTypeusersResponse = new ArrayList<>(dataReceived);

                // needShuffle comes from the base class; the shuffle runs on the shared list
                // itself, not on dataReceived, and the flag is cleared so later refreshes keep the
                // server order.
                if (needShuffle) {
                    Collections.shuffle(AppController.theirTypeusersResponse);
                    myTypeUsersAdapter.notifyDataSetChanged();
                    needShuffle = false;
                }

                // Runs on every successful refresh, whether or not a shuffle happened.
                myTypeUsersAdapter.notifyDataSetChanged();

                handleData();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mSwipeRefreshLayout.setRefreshing(false);

                // The message is only logged here; no toast is shown to the user on a failed
                // refresh.
                if (error.networkResponse!=null && error.networkResponse.data!=null) {
                    try {
                        JSONObject jsonObject = null;
                        String responseBody = null;
                        try {
                            Log.d("callSilentLogin", "error!@!#!@#!@#!@#!@#!2");
                            responseBody = new String(error.networkResponse.data, "UTF-8");
                            jsonObject = new JSONObject(responseBody);
                            Log.v("ERROR" , jsonObject.getString("error"));

                        } catch (JSONException e) {
                            //Handle a malformed json response
                            e.printStackTrace();
                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


}
