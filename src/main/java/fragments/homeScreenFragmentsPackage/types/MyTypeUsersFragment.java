/*
 * Loads the my-type match list from the server through API_Custom. It parses the
 * "response"."my_type" array with Gson into MyTypeUsersResponseModel items, replaces
 * AppController.myTypeusersResponse with the result and redraws through the inherited handleData.
 * When the update request fails and a remembered username and password exist, it logs in silently
 * and repeats the request once, and retriedAfterSilentLogin stops a second retry. Without
 * credentials, and outside registration, it restarts at MainActivity. The inherited onCreateView,
 * swipe listener and updateList reach this code through requestUpdatedMatches.
 */
package fragments.homeScreenFragmentsPackage.types;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.FacebookSdk;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.MainActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.MyTypeUsersResponseModel;
import utilities.dataModelsPackage.User;

/**
 * Fragment that requests users that match my type
 */
public class MyTypeUsersFragment extends GenericTypeFragment implements View.OnClickListener {

    private static final String TAG = "TAG - MyTypeUsersFragment ";

    /** Set while the request repeated after a silent login runs, so that its failure logs in no more. */
    private boolean retriedAfterSilentLogin;

    /**
     * In some scenarios we want to update the list upon creating
     */
    public static MyTypeUsersFragment newInstance(boolean needUpdate) {
        // Stores the flag that GenericTypeFragment.onCreate reads; true makes onCreateView request
        // fresh data even when the cache is filled.
        Bundle args = new Bundle();
        args.putBoolean("needUpdate", needUpdate);
        MyTypeUsersFragment fragment = new MyTypeUsersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Fetches without request values. Unlike requestUpdatedMatches, it neither stops the spinner,
     * shuffles nor retries after an error, and it redraws only while attached.
     */
    @Override
    public void requestMatches() {


        API_Custom.getMyTypeUsers(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ArrayList<MyTypeUsersResponseModel> dataReceived = new ArrayList<>();
                try {
                    // The nested lookup is repeated on each pass. A missing key throws
                    // JSONException, which leaves dataReceived empty or partly filled, and that
                    // list still replaces the cache below.
                    for (int i = 0; i < response.getJSONObject("response").getJSONArray("my_type").length(); i++) {
                        dataReceived.add(AppController.getGson().fromJson(
                                response.getJSONObject("response").getJSONArray("my_type").get(i).toString(),
                                MyTypeUsersResponseModel.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A new list object is assigned, so any reference still holding the previous
                // static list keeps its old contents.
                AppController.myTypeusersResponse = new ArrayList<>(dataReceived);

                if (isAdded()) {
                    handleData();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        String responsebody = new String(error.networkResponse.data, "UTF-8");
                        try {
                            JSONObject obj = new JSONObject(responsebody);
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }


    @Override
    public void requestUpdatedMatches(JSONObject requestValues) {
        Log.d("requestUpdatedMatches", "requestUpdatedMatches");
        API_Custom.updateMyTypeUsers(requestValues, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Every success stops the refresh spinner and clears the retry flag before
                // parsing.
                mSwipeRefreshLayout.setRefreshing(false);
                retriedAfterSilentLogin = false;
                ArrayList<MyTypeUsersResponseModel> dataReceived = new ArrayList<>();
                try {
                    for (int i = 0; i < response.getJSONObject("response").getJSONArray("my_type").length(); i++) {
                        dataReceived.add(AppController.getGson().fromJson(
                                response.getJSONObject("response").getJSONArray("my_type").get(i).toString(),
                                MyTypeUsersResponseModel.class));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The shuffle runs on the new cached list, and needShuffle is reset so that only
                // the response right after a swipe refresh is shuffled.
                AppController.myTypeusersResponse = new ArrayList<>(dataReceived);

                if (needShuffle) {
                    Collections.shuffle(AppController.myTypeusersResponse);
                    needShuffle = false;
                }
                // notifyDataSetChanged runs before handleData, which then passes the cached list
                // to the adapter through update().
                myTypeUsersAdapter.notifyDataSetChanged();

                // Guarded by getActivity() rather than isAdded(); handleData checks isAdded()
                // itself.
                if (getActivity() != null) {
                    handleData();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                mSwipeRefreshLayout.setRefreshing(false);
                // The flag is read and reset before any branch, so a later failure after the
                // retried request can start a new silent login.
                boolean retried = retriedAfterSilentLogin;
                retriedAfterSilentLogin = false;
                if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        String responsebody = new String(error.networkResponse.data, "UTF-8");
                        try {
                            JSONObject obj = new JSONObject(responsebody);

                            // Silent login needs both stored credentials to be non-empty and the
                            // session not to come from registration. For example, on a first
                            // failure with credentials stored, retried is false and
                            // callSilentLogin runs. If the repeated request then fails, retried is
                            // true and no further login follows.
                            if (!AppController.IS_FROM_REGISTER
                                    && !AppController.getInstance().getValueString("remember_username").equals("")
                                    && !AppController.getInstance().getValueString("remember_password").equals("")) {
                                // The retry comes back through this same handler, and its error
                                // body ends there.
                                if (!retried) {
                                    callSilentLogin(AppController.getInstance().getValueString("remember_username"),
                                            AppController.getInstance().getValueString("remember_password"));
                                }
                            } else if (!AppController.IS_FROM_REGISTER) {
                                // Starting an activity from the application context needs
                                // FLAG_ACTIVITY_NEW_TASK, and CLEAR_TASK drops the existing back
                                // stack.
                                Context context = FacebookSdk.getApplicationContext();
                                Intent intent = new Intent(context, MainActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Fragment.startActivity throws IllegalStateException when the
                                // fragment is not attached, and the empty catch below absorbs it.
                                startActivity(intent);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }catch (IllegalStateException e){}
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Shows a progress dialog, logs in with the given credentials and stores the returned user in
     * AppController. It then repeats the update request once, with the retry flag set. Both
     * callbacks act, including dismissing the dialog, only while the fragment is attached.
     */
    private void callSilentLogin(String username, String password) {

        final ProgressDialog dialog = AppController.getInstance().showProgress(getActivity());


        API_Custom.login(username, password, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (isAdded()) {
                    dialog.dismiss();
                    try {
                        // If parsing the user fails, the previous user instance stays, and the
                        // request below still uses its coordinates.
                        AppController.setUserInstance(AppController.getGson().fromJson(response.getJSONObject("response").getJSONObject("user").toString(), User.class));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    JSONObject requestValues = new JSONObject();
                    try {
                        requestValues.put("lat", AppController.getUserInstance().getLat());
                        requestValues.put("lon", AppController.getUserInstance().getLon());
                        requestValues.put("city", "city");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Set just before the call, so the error handler of this repeated request sees
                    // retried as true and does not log in again.
                    retriedAfterSilentLogin = true;
                    requestUpdatedMatches(requestValues);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (isAdded()) {
                    dialog.dismiss();
                    if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                        try {
                            String responsebody = new String(error.networkResponse.data, "UTF-8");
                            try {
                                JSONObject obj = new JSONObject(responsebody);

                            } catch (JSONException e) {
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

}
