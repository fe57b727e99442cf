/*
 * Application subclass created once per process that acts as a shared hub for the rest of the app.
 * onCreate stores the instance, opens the preferences file and starts the crash reporting, ad,
 * Facebook and Mixpanel SDKs. Other code then reaches these through getInstance or the static
 * getters. It also holds app-wide static state: relative endpoint paths next to the APIdomain base
 * from BuildConfig, enumeration lists, cached user-type responses and the current social login.
 * Its activity lifecycle callbacks and onTrimMemory keep a Mixpanel people property that says
 * whether the app is in the foreground, and helper methods wrap a lazily built Volley queue,
 * preference access, dialogs, toasts and small checks.
 */
package com.ellelio.programize.ellelio;

import android.app.Activity;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.util.Patterns;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.applovin.sdk.AppLovinSdk;
import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.applinks.AppLinkData;
import com.google.gson.Gson;
import com.mixpanel.android.mpmetrics.MixpanelAPI;

import io.fabric.sdk.android.Fabric;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import utilities.dataModelsPackage.MyTypeUsersResponseModel;
import utilities.dataModelsPackage.User;

public class AppController extends Application implements Application.ActivityLifecycleCallbacks {

    public static int REQUEST_PERMISSION_WRITE_EXTERNAL_STORAGE = 200;
    public static int REQUEST_PERMISSION_CAMERA = 201;
    /**
     * Static lists shared across screens; getMyTypeusersResponse and getTheirTypeusersResponse
     * hand out these same list objects, so changes made through either getter are seen by every
     * caller.
     */
    public static ArrayList<MyTypeUsersResponseModel> myTypeusersResponse = new ArrayList<>();
    public static ArrayList<MyTypeUsersResponseModel> theirTypeusersResponse = new ArrayList<>();


    /**
     * Relative endpoint paths; the server base address comes from APIdomain below.
     */
    public static final String API_age_update = "/api/age/update";
    public static final String API_beard_update = "/api/beard/update";
    public static final String API_bio_update = "/api/bio/update";
    public static final String API_bodyType_update = "/api/body-type/update";
    public static final String API_firstName_update = "/api/first-name/update";
    public static final String API_gender_update = "/api/gender/update";
    public static final String API_hairColor_update = "/api/hair-color/update";
    public static final String API_height_update = "/api/height/update";
    public static final String API_piercings_update = "/api/piercings/update";
    public static final String API_priority_update = "/api/priorities/update";
    public static final String API_priority_remove = "/api/priorities/remove";
    public static final String API_radius_update = "/api/radius/update";
    public static final String API_religion_update = "/api/religion/update";
    public static final String API_nationality_update = "/api/nationality/update";

    /**
     * Mixpanel event names and property keys; MIXPANEL_APP_STATE is the people property that this
     * class's lifecycle callbacks and onTrimMemory switch between true and false.
     */
    public static final String MIXPANEL_CONVERSATIONS = "CONVERSATIONS";
    public static final String MIXPANEL_MATCH = "NEW MATCH";
    public static final String MIXPANEL_FROM_ID = "from_user_id";
    public static final String MIXPANEL_TO_ID = "to_user_id";
    public static final String MIXPANEL_USER_ID = "user_id";
    public static final String MIXPANEL_FEED = "from_feed";
    public static final String MIXPANEL_HEART = "MAGIC HEART";
    public static final String MIXPANEL_LIKE = "LIKE";
    public static final String MIXPANEL_APP_STATE = "ACTIVE";


    public static final String API_MH_adv_update = "/api/payments/magic-heart";
    public static final String API_submit_payment = "/api/payments/submit";
    public static final String API_unread_conversation = "/api/messages/unsee";
    public static final String API_UNREGISTER_ACCOUNT = "/api/unregister";
    public static final String API_getMyTypeUsers = "/api/my-type/get";
    public static final String API_getTheirTypeUsers = "/api/their-type/get";
    public static final String API_updateMyTypeUsers = "/api/my-type/update";
    public static final String API_auth_social = "/api/auth/social";
    public static final String API_like_user = "/api/like";
    public static final String API_get_matches = "/api/matches/get";
    public static final String API_get_messages = "/api/messages/get";
    public static final String API_send_message = "/api/messages/send";
    public static final String API_delete_conversation = "/api/matches/conversations/delete";
    public static final String API_blockUser = "/api/block";
    public static final String API_reportUser = "/api/report";
    public static final String API_hideUser = "/api/hide";
    public static final String API_indicators = "/api/indicators/get";
    public static final String API_viewStatus = "/api/profile/view";
    public static final String API_notif_update = "/api/notifications/update";
    public static final String API_updatePassword = "/api/password/update";
    public static final String API_location_update = "/api/location";
    public static final String API_photos_update = "/api/photos/update";
    public static final String API_tattoos_update = "/api/tattoos/update";
    public static final String API_birthday_update = "/api/birthday/update";
    public static final String API_feedback = "/api/feedback";
    public static final String API_forgot = "/api/forgot";
    public static final String API_push_notifications_register_device = "/api/push_notifications/register";

    /**
     * Base server address, fixed per build type through BuildConfig.
     */
    public static final String APIdomain = BuildConfig.END_POINT;

    public static final String API_appStatus = "/api/update-status";
    public static final String API_register = "/api/register";
    public static final String API_login = "/api/auth";
    public static final String API_logout = "/api/logout";
    public static final String API_GET_ENUMURATIONS = "/api/enums";


    public static final String TERMS_AND_CONDITIONS_URL = "http://www.app-site.example/terms-conditions/";

    public static final String appName = "Ellelio";

    /**
     * Request timeout in milliseconds; it stays 0 until getRequestQueue first builds the queue and
     * sets it to 15000.
     */
    public static int TIMEOUT = 0;

    public static ArrayList<String> hideUserIDList = new ArrayList<>();

    /**
     * Static, so it lives only in memory and is empty again after a process restart until
     * something fills it.
     */
    public static HashMap<String,ArrayList<String>> enumerationsLexicon = new HashMap<>();

    //Enumeration Keys
    public static String GENDER_KEY = "gender";
    public static String BODY_TYPE_KEY = "body_type";
    public static String TATTOOS_KEY = "tattoos";
    public static String PIERCINGS_KEY = "piercings";
    public static String HAIR_COLORS_KEY = "hair_color";
    public static String RELIGIONS_KEY = "religion";
    public static String NATIONALITIES_KEY = "nationality";
    public static String PRIORITIES_KEY = "priority";

    /**
     * Set in onCreate; getInstance returns null before the Application has been created.
     */
    private static AppController mInstance;
    /**
     * Current social login held statically; the network starts as an empty string while the token
     * starts as null.
     */
    public static String SOCIAL_LOGIN_NETWORK = "";
    public static String SOCIAL_LOGIN_TOKEN;
    public static boolean IS_FROM_REGISTER = false;

    public static ArrayList<MyTypeUsersResponseModel> getMyTypeusersResponse(){
        return myTypeusersResponse;
    }
    public static ArrayList<MyTypeUsersResponseModel> getTheirTypeusersResponse(){
        return theirTypeusersResponse;
    }

    public static final String TAG = AppController.class.getSimpleName();
    private RequestQueue mRequestQueue;
    private static SharedPreferences prefs;
    public static final String sharedprefname =  "Ellelio_pref";

    /**
     * Current user, held only in memory; getUserInstance falls back to a new empty User while this
     * is null.
     */
    private static User mUserInstance; //setter getter
    private static Gson gson;

    private MixpanelAPI mMixpanel;
    private MixpanelAPI.People people;

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the rest of setup, so getInstance returns this object from here on.
        mInstance = this;
        Fabric.with(this, new Crashlytics());

        // Private preferences file behind setValueString, getValueString and clearSharedPref;
        // those methods use this static field and so rely on onCreate having run.
        prefs = getApplicationContext().getSharedPreferences(sharedprefname, MODE_PRIVATE);

        AppLovinSdk.initializeSdk(getApplicationContext());

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppLinkData.fetchDeferredAppLinkData(this,
                new AppLinkData.CompletionHandler() {
                    @Override
                    public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                    }
                });

        // Registers this object for every activity's lifecycle events, which drive the Mixpanel
        // foreground flag.
        registerActivityLifecycleCallbacks(this);

        // Mixpanel client built from the token string resource; people is taken from it once and
        // reused by getPeople and the lifecycle callbacks.
        mMixpanel = MixpanelAPI.getInstance(this,getResources().getString(R.string.mixpanel_token));
        people = mMixpanel.getPeople();
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    //Start Setter and Getter for the USER
    public static User getUserInstance() {
        // When no user has been set, this returns a new User that is not stored, so each call in
        // that state gives a different object and edits to it are kept only if passed to
        // setUserInstance.
        if (mUserInstance == null) {
            return new User();
        } else {
            return mUserInstance;
        }
    }

    public static void setUserInstance(User userInstance) {
        mUserInstance = userInstance;
    }

    public static Gson getGson() {
        // Returns a new Gson on every call while the field is null.
        if (gson == null) {
            return new Gson();
        } else {
            return gson;
        }
    }
    
    //End Setter and Getter for the USER


    public RequestQueue getRequestQueue() {
        // Built lazily on first use with the application context, so the queue outlives any single
        // activity; TIMEOUT becomes 15000 ms at the same moment.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
            TIMEOUT = 15000;// in milliseconds
        }
        return mRequestQueue;
    }

    /**
     * Logs the URL at verbose level and gives every request the same TAG, which lets
     * RequestQueue.cancelAll(TAG) cancel them together.
     */
    public <T> void addToRequestQueue(Request<T> req) {
        Log.v(TAG+"REQUEST URL", req.getUrl());
        req.setTag(TAG);
        getRequestQueue().add(req);
    }

    public void setValueString(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so
        // getValueString sees the new value immediately.
        prefs.edit().putString(key, value).apply();
    }
    /**
     * Returns an empty string for a missing key, so callers cannot tell a missing key from a
     * stored empty value.
     */
    public String getValueString(String key) {
        return prefs.getString(key, "");
    }


    public void clearSharedPref() {
        // Removes every key in this preferences file, not just the ones this class writes.
        prefs.edit().clear().apply();

    }


    public void printLog(String SrcName , String msg, boolean isError){
    }

    /**
     * Builds and shows a non-cancelable loading dialog for the given activity; it returns null
     * when the activity is null, so callers must check before dismissing it.
     */
    public ProgressDialog showProgress(Activity mActivity) {
        // Declare a progress bar Dialog
        ProgressDialog mProgressDialog = null;
        if (mActivity != null) {
            mProgressDialog = new ProgressDialog(mActivity);
            mProgressDialog.setTitle("Loading");
            mProgressDialog.setMessage("Wait while loading...");
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        return mProgressDialog;
    }

    /**
     * Computes whole years from a yyyy-MM-dd birth date up to now, using the device's default time
     * zone and calendar.
     */
    public int getAge(String date_str) {
        int age = 0;
        // Locale.US keeps the parsing of digits independent of the device language.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar cal = Calendar.getInstance();
        Calendar cal_now = Calendar.getInstance();
        try {
            // If parsing fails, cal keeps the current time, so the year difference and the result
            // are 0.
            cal.setTime(dateFormat.parse(date_str));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Year difference, lowered by one below if this year's birthday has not come yet; for
        // example, 30 years apart with the birth month later than the current month gives 29,
        // while the same month and day gives 30.
        age = cal_now.get(Calendar.YEAR) - cal.get(Calendar.YEAR);
        if (cal_now.get(Calendar.MONTH) < cal.get(Calendar.MONTH) || (cal_now.get(Calendar.MONTH) == cal.get(Calendar.MONTH)
                && cal_now.get(Calendar.DAY_OF_MONTH) < cal.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        return age;
    }

    public void showToast(String message){
        // Uses the application context, so it can be called without an activity; the toast lasts
        // LENGTH_SHORT.
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }

    public void showSingleButtonPopup(Context context, String message, String buttonMsg){
        // Needs an activity context to show a dialog; the button's empty handler still closes it
        // through the default button behavior, while setCancelable(false) stops back presses and
        // outside taps from closing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton(buttonMsg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    public boolean checkInternetConnection() {
        boolean available = false;
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as available.
        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
            available = true;
        }
        return available;
    }

    public boolean checkValidEmail(java.lang.CharSequence target) {
        // Null returns false; otherwise the whole text must match Android's EMAIL_ADDRESS pattern.
        return (target != null && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    public Typeface getTypeface() {
        // Loads the font asset again on each call, returning a new Typeface object every time.
        return Typeface.createFromAsset(getApplicationContext().getAssets(), "hero_font.otf");
    }

    public MixpanelAPI getMixpanel() {
        return mMixpanel;
    }

    public MixpanelAPI.People getPeople(){
        return people;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Runs whenever any activity starts: it marks the user active in Mixpanel and flushes
        // queued data at once.
        AppController.getInstance().getPeople().set(MIXPANEL_APP_STATE, true);
        mMixpanel.flush();
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Flushes queued Mixpanel data each time an activity is destroyed.
        mMixpanel.flush();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has left the screen, so the
        // active flag is cleared here; onActivityStarted sets it back.
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            AppController.getInstance().getPeople().set(MIXPANEL_APP_STATE, false);
        }

    }



}
