/*
 * Serves as the entry screen: it shows a tutorial or login fragment and offers three signup
 * routes, each behind a terms-and-conditions popup. Once the terms are accepted, plain signup
 * opens the profile screen directly. Google or Facebook signup instead creates a social login
 * helper in mySocialLoginInfo, whose callbacks drive the rest of the flow. onConnected tries a
 * server login, which on success stores the user and opens the home screen, and on failure asks
 * the helper for profile images. onImagedDownloaded then opens the profile screen with the helper
 * attached, and onActivityResult feeds sign-in results back into that helper.
 */
package com.ellelio.programize.ellelio;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import fragments.homeScreenFragmentsPackage.TutorialMainFragment;
import fragments.loginFragmentsPackage.LoginFragment;
import fragments.userRegistrationPackage.TermsAndConditionsPopup;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.ConstantVars;
import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.FBSocialLoginInfo;
import utilities.dataModelsPackage.GoogleLoginInfo;
import utilities.dataModelsPackage.MySocialLoginInfo;
import utilities.dataModelsPackage.User;

public class MainActivity extends GenericProgressBarActivity {

    public  static int RC_SIGN_IN = 9001;
    private LinearLayout signupLayout,fbLayout,gplusLayout;
    private View horizontalLine;
    /**
     * Stays null until a Google or Facebook signup is chosen, and each new choice replaces it;
     * onActivityResult, createProfile and socialLogin all read whichever helper is current.
     */
    private MySocialLoginInfo mySocialLoginInfo = null;

    /**
     * Results that are not RESULT_OK, or that arrive while no helper exists, are dropped, so the
     * helper never sees cancelled sign-ins.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // IF Connection Successfull
        if(resultCode==RESULT_OK && mySocialLoginInfo != null)
            mySocialLoginInfo.handleConnection(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        horizontalLine = findViewById(R.id.horizontalLine);
        // Signup Layout
        signupLayout = findViewById(R.id.signupLayout);
        signupLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayTermsScreen("SIMPLE");
            }
        });
        // Google Plus Layout
        gplusLayout = findViewById(R.id.gplusLayout);
        gplusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayTermsScreen("GOOGLE");

            }
        });
        // Facebook Layout
        fbLayout = findViewById(R.id.fbLayout);
        fbLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayTermsScreen("FACEBOOK");
            }
        });
        // get screen size
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The default display's pixel size is published through static fields of ConstantVars on
        // every onCreate, for code outside this screen to read.
        ConstantVars.SCREEN_WIDTH  = size.x;
        ConstantVars.SCREEN_HEIGHT = size.y;


        // Display first Fragment
        if(AppController.getInstance().getValueString("firstTime").equals("")) {
            showFragment(new TutorialMainFragment(),false,"");
        }
        else
            showFragment(new LoginFragment(),false,"");

        // The flag is stored only after the check has chosen a fragment, so the tutorial appears
        // on the first onCreate and later checks pick LoginFragment.
        AppController.getInstance().setValueString("firstTime","false");

    }

    @Override
    public void showFragment(Fragment f, boolean addToBackstack, String name) {
        // The divider is hidden only for LoginFragment and shown for every other fragment,
        // tutorial included; the base class then performs the fragment change.
        if(f instanceof LoginFragment)
            horizontalLine.setVisibility(View.GONE);
        else
            horizontalLine.setVisibility(View.VISIBLE);
        super.showFragment(f, addToBackstack, name);
    }

    private void displayTermsScreen(final String tag) {
        // Connectivity is checked before the popup is built, so offline users get a toast and
        // never see the terms.
        if(AppController.getInstance().checkInternetConnection()) {
            TermsAndConditionsPopup termsPopup = TermsAndConditionsPopup.newInstance(true);
            termsPopup.setCallback(new TermsAndConditionsPopup.TermsAndConditionsPopupCallback() {
                @Override
                public void onSuccess() {
                    // The tag is captured from the click handler; any value other than SIMPLE or
                    // GOOGLE falls through to Facebook signup.
                    switch (tag) {
                        case "SIMPLE":
                            MainActivity.this.callNormalSignup();
                            break;
                        case "GOOGLE":
                            MainActivity.this.callGoogleSignup();
                            break;
                        default:
                            MainActivity.this.callFacebookSignup();
                            break;
                    }

                }
            });
            termsPopup.show(getSupportFragmentManager(), "DIALOG_TERMS");
        }
        else {
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }

    }

    public  void callNormalSignup() {
        Intent intent = new Intent(this,MyProfileAcitivity.class);
        startActivity(intent);
    }

    public void callFacebookSignup() {
        // Unlike the Google route, no Play services check is made; the new helper replaces any
        // earlier one, and its callbacks route connection to socialLogin and downloaded images to
        // createProfile.
        mySocialLoginInfo = new FBSocialLoginInfo(this);
        mySocialLoginInfo.setCallback(new MySocialLoginInfo.MySocialLoginInfoCallback() {
            @Override
            public void onImagedDownloaded() {
                createProfile();
            }

            @Override
            public void onConnected() {
                socialLogin();
            }

            @Override
            public void onConnectionError() {
                Toast.makeText(MainActivity.this,"Not able to login",Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void callGoogleSignup() {
        // Any status other than SUCCESS shows a toast and leaves mySocialLoginInfo unchanged, so a
        // helper from an earlier attempt would still receive onActivityResult.
        if(isGooglePlayServicesAvailable()) {
            mySocialLoginInfo = new GoogleLoginInfo(this);
            mySocialLoginInfo.setCallback(new MySocialLoginInfo.MySocialLoginInfoCallback() {

                @Override
                public void onImagedDownloaded() {
                    createProfile();
                }

                @Override
                public void onConnected() {
                    socialLogin();
                }

                @Override
                public void onConnectionError() {
                    Log.d("GoogleSignup", "MainActivity , onConnectionError ");
                    Toast.makeText(MainActivity.this,"Not able to login",Toast.LENGTH_SHORT).show();
                }
            });
        }
        else
            Toast.makeText(this,"You need to install a newer version of the Google Play services",Toast.LENGTH_SHORT).show();
    }

    private boolean isGooglePlayServicesAvailable() {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(this);
        if(resultCode == ConnectionResult.SUCCESS){
            return true;
        }
        return false;
    }


    // after getting images of the social profile, open the profile screen with them
    private void createProfile() {
        // The progress indicator from the base class is dismissed before leaving this screen.
        hideProgress();
        Intent intent = new Intent(this,MyProfileAcitivity.class);
        // putExtra only accepts this helper as a Serializable or Parcelable, and destroy is called
        // only after the Intent holds it and the activity has started.
        intent.putExtra("auth_social",mySocialLoginInfo);
        startActivity(intent);
        if(mySocialLoginInfo!=null)
         mySocialLoginInfo.destroy();
    }

    private void socialLogin() {
        if(AppController.getInstance().checkInternetConnection()) {
            // The token sent comes from AppController storage under SOCIAL_LOGIN_TOKEN, not from
            // the helper itself; only the helper's type is read directly.
            API_Custom.login_social(mySocialLoginInfo.type, AppController.getInstance().getValueString("SOCIAL_LOGIN_TOKEN"),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            hideProgress();
                            // The social id and type are stored before parsing, so they are kept
                            // even when the user JSON cannot be read.
                            AppController.getInstance().setValueString("social_id", mySocialLoginInfo.getId());
                            AppController.getInstance().setValueString("social_type", mySocialLoginInfo.type);
                            // The User is parsed from response.user; on a JSONException the trace
                            // is only printed and the home screen still opens without a new user
                            // instance being set.
                            try {
                                AppController.setUserInstance(AppController.getGson().fromJson(response.getJSONObject("response").getJSONObject("user").toString(), User.class));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent(MainActivity.this, HomeScreenActivity.class);
                            startActivity(intent);
                            // finish removes this screen, so back from the home screen does not
                            // return to signup.
                            finish();
                        }
                    }, new Response.ErrorListener() {
                        // Any Volley error, whether network or server status, is treated as no
                        // account yet: image preparation begins, and its onImagedDownloaded
                        // callback leads to createProfile.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // login failed, fall back to fetching profile images for a new profile
                            mySocialLoginInfo.prepareForImages();
                        }
                    });
        }
        else {
            // When offline, no callback fires and the current helper stays in place for a retry.
            AppController.getInstance().showToast("Please check your internet connection and try again!");
        }
    }


}
