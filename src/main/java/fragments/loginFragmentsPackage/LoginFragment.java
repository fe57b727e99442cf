/*
 * Login screen. It inflates the layout over a downsampled background image, wires the
 * forgot-password link, the remember-me toggle and the login button, and sends the email and
 * password to API_Custom.login. State lives in AppController's string store: remember_username and
 * remember_password prefill the fields when the view is created, and username, password, user_id
 * and auth_token are written after a successful login. On success it also stores the parsed User,
 * empties both cached type-user lists and replaces this activity with HomeScreenActivity. Server
 * errors show the response's "error" field as a toast.
 */
package fragments.loginFragmentsPackage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.CallbackManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.ForgotPasswordActivity;
import com.ellelio.programize.ellelio.HomeScreenActivity;
import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTextViewHero;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.MySocialLoginInfo;
import utilities.dataModelsPackage.User;

public class LoginFragment extends Fragment {

    LoginEditText emailET, passwordET;
    TTextViewHero forgotPasswordTV, rememberMeTV;
    CallbackManager callbackManager;
    /**
     * Its selected state is the remember-me flag, read when the login response arrives rather than
     * when the button is pressed.
     */
    private ImageView toggleButtonIB;
    private MySocialLoginInfo myFacebookInfo;
    private String myFacebookProfileAlbumID = "";
    private ArrayList<String> googleUrlArray;
    private GoogleApiClient mGoogleApiClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_login, container, false);
        ImageView imageView = v.findViewById(R.id.bgImageView);
        // Starts at half width and height, which is a quarter of the pixels. Each OutOfMemoryError
        // raises the sample size by one: 2, then 3, then 4. The decoder rounds non-power-of-two
        // values down, so 3 decodes like 2.
        int sampleSize = 2;
        boolean status = false;
        // decode the background with a growing sample size until it fits in memory
        while (!status) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // ARGB_8888 uses four bytes per pixel, so memory use depends mostly on the sample
                // size.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inSampleSize = sampleSize;
                getActivity().getPackageName();
                Bitmap imageBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.log_in_bg, options);
                imageView.setImageBitmap(imageBitmap);
                // Set only after the bitmap has been decoded and assigned, so the loop repeats
                // until a decode succeeds.
                status = true;
            } catch (OutOfMemoryError e) {
                sampleSize++;
            }
        }


        loadViewsFromXML(v);

        return v;
    }


    private void loadViewsFromXML(View v) {
        forgotPasswordTV = v.findViewById(R.id.loginFragmentForgotPasswordTV);
        rememberMeTV = v.findViewById(R.id.loginFragmentRememberMeTV);
        emailET = v.findViewById(R.id.loginFragmentEmailET);
        passwordET = v.findViewById(R.id.loginFragmentPasswordET);
        toggleButtonIB = v.findViewById(R.id.loginFragmentRememberToggleIB);

        forgotPasswordTV.setTag("FORGOT_PASSWORD");
        forgotPasswordTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ForgotPasswordActivity.class);
                getActivity().startActivity(intent);
            }
        });

        toggleButtonIB.setTag("remember");
        // The toggle flips its own selection; the label below flips the same toggle, so tapping
        // either one changes the same remember-me flag.
        toggleButtonIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleButtonIB.isSelected()) {
                    toggleButtonIB.setSelected(false);
                }else {
                    toggleButtonIB.setSelected(true);
                }
            }
        });

        rememberMeTV.setTag("remember");
        rememberMeTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toggleButtonIB.isSelected()) {
                    toggleButtonIB.setSelected(false);
                }else {
                    toggleButtonIB.setSelected(true);
                }
            }
        });

        //prefill the fields with remembered credentials
        if (!AppController.getInstance().getValueString("remember_username").equals("") && !AppController.getInstance().getValueString("remember_password").equals("") ) {
            // Prefill happens only when both remembered values are non-empty. The toggle is then
            // preselected, so logging in again keeps them stored.
            emailET.setText(AppController.getInstance().getValueString("remember_username"));
            passwordET.setText(AppController.getInstance().getValueString("remember_password"));

            toggleButtonIB.setSelected(true);
        }


        LinearLayout loginlayout = v.findViewById(R.id.loginlayout);
        loginlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: connectivity, both fields non-empty, then email format. The
                // first check that fails shows its own toast, and only when all three pass is the
                // request sent.
                if (AppController.getInstance().checkInternetConnection()) {
                    if (emailET.length() != 0 && passwordET.length() != 0) {
                        if (AppController.getInstance().checkValidEmail(emailET.getText())) {
                            requestLogin();
                        } else {
                            AppController.getInstance().showToast(getResources().getString(R.string.no_valid_email));
                        }
                    } else {
                        Log.d("AllFields", "LoginFragment check");
                        AppController.getInstance().showToast(getResources().getString(R.string.no_complete_fields_message));
                    }
                } else {
                    AppController.getInstance().showToast(getResources().getString(R.string.no_internet_msg));
                }

            }
        });
    }


    private void requestLogin() {
        // One dialog is shared by both callbacks, and each dismisses it first.
        final ProgressDialog mProgressBar = AppController.getInstance().showProgress(getActivity());

        API_Custom.login(emailET.getText().toString(), passwordET.getText().toString(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {

                    mProgressBar.dismiss();

                Log.d("requestLogin", "response received");
                // The email is saved as username on every successful login, whatever the state of
                // the toggle.
                AppController.getInstance().setValueString("username", emailET.getText().toString());
                // the password is kept only with remember me, for the automatic login at the next start
                AppController.getInstance().setValueString("password", toggleButtonIB.isSelected() ? passwordET.getText().toString() : "");
                //save user / pass if remember me
                if (toggleButtonIB.isSelected()) {
                    // The typed values are saved for the next prefill; auth_token and user_id are
                    // also written here and written again just below for every login.
                    AppController.getInstance().setValueString("remember_username", emailET.getText().toString());
                    AppController.getInstance().setValueString("remember_password", passwordET.getText().toString());

                    try {
                        // The casts assume the server sends id and auth_token as JSON strings.
                        AppController.getInstance().setValueString("auth_token", (String) response.getJSONObject("response").getJSONObject("user").get("auth_token"));
                        AppController.getInstance().setValueString("user_id", (String) response.getJSONObject("response").getJSONObject("user").get("id"));
                        Log.d("AuthToken", "id : " + AppController.getInstance().getValueString("user_id"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // Clearing both values when remember me is off means the next login screen
                    // opens with empty fields.
                    AppController.getInstance().setValueString("remember_username", "");
                    AppController.getInstance().setValueString("remember_password", "");
                }
                try {

                    // Runs whatever the toggle state is. If "response" or "user" is missing, the
                    // JSONException skips storing the id, token and User instance, but navigation
                    // below still happens.
                    AppController.getInstance().setValueString("user_id", (String) response.getJSONObject("response").getJSONObject("user").get("id"));
                    AppController.getInstance().setValueString("auth_token", (String) response.getJSONObject("response").getJSONObject("user").get("auth_token"));


                    //save user logged in object
                    AppController.setUserInstance( AppController.getGson().fromJson(response.getJSONObject("response").getJSONObject("user").toString(), User.class) );

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                 //clear the cached user lists
                AppController.myTypeusersResponse.clear();
                // Both lists are emptied so the home screen does not start with users fetched
                // under an earlier login.
                AppController.theirTypeusersResponse.clear();

                // the answer may come after the fragment has left its activity
                if (isAdded()) {
                    Intent intent = new Intent(getActivity(), HomeScreenActivity.class);
                    startActivity(intent);
                    // Finishing the activity removes the login screen from the back stack.
                    getActivity().finish();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mProgressBar.dismiss();

                // The body is decoded as UTF-8 and parsed as JSON to read "error". A non-JSON body
                // or a failure with no network response only closes the dialog.
                if (error != null && error.networkResponse != null) {
                    if (error.networkResponse.data != null) {
                        try {
                            JSONObject jsonObject = null;
                            String responseBody = null;
                            try {
                                responseBody = new String(error.networkResponse.data, "UTF-8");
                                jsonObject = new JSONObject(responseBody);
                                AppController.getInstance().showToast(jsonObject.getString("error"));
                                Log.d("ErrorLeme", "error : " + jsonObject.getString("error"));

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
}
