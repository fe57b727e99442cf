/*
 * Drives the home screen: onCreate builds the top bar, registers the device for pushes, sends the
 * last known position and, on a fresh start only, puts the my-type list into R.id.mainLayout. Tab
 * clicks swap fragments through showFragment, reset the like filter and highlight one tab; only
 * the filter button broadcasts its state to the lists. My-type edits and priority changes go
 * through sendTypeUpdate or sendPriority, which show a progress dialog and call API_Custom. On
 * success they update the cached user before onMyTypeChanged refreshes the editor and empties
 * AppController.myTypeusersResponse; failures end in showError.
 */
package com.ellelio.programize.ellelio;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import fragments.editMyProfilePackage.HomeMyTypeFragment;
import fragments.homeScreenFragmentsPackage.MarketPlaceFragment;
import fragments.homeScreenFragmentsPackage.MatchesFragment;
import fragments.homeScreenFragmentsPackage.tips.TypeTipDialogFragment;
import fragments.homeScreenFragmentsPackage.tips.YourTipDialogFragment;
import fragments.homeScreenFragmentsPackage.types.GenericTypeFragment;
import fragments.homeScreenFragmentsPackage.types.MyTypeUsersFragment;
import fragments.homeScreenFragmentsPackage.types.TheirTypeUsersFragment;
import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.AttributeGenderFragment;
import fragments.userRegistrationPackage.myProfileAttributesFragmentsPackage.ChooseFromBubbleFragment;
import fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage.MyTypeAttributeBeardFragment;
import fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage.MyTypeAttributeHeightFragment;
import fragments.userRegistrationPackage.myTypeAttributesFragmentsPackage.MyTypeAttributeTattoosPiercingFragment;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;
import utilities.dataModelsPackage.UserTypes;

/**
 * Home screen after login. A top bar switches R.id.mainLayout between the my-type list, the
 * their-type list and the matches, opens the own profile and the my-type editor, shows the magic
 * hearts count and turns the "liked me" filter on and off. The user is the cached
 * AppController.getUserInstance(); nothing is read from the Intent.
 * The my-type dialogs call updateAttributes / updatePriority / removePriority here.
 */
public class HomeScreenActivity extends GenericProgressBarActivity {

    private static final String TAG = "HomeScreenActivity";

    /**
     * Request code for the location permission prompt; onRequestPermissionsResult acts only on
     * results that carry it.
     */
    private static final int REQUEST_PERMISSION_LOCATION = 300;

    /**
     * Preference keys for the two tips; showTipOnce stores "Done" under a key once its tip has
     * been shown, and the same strings serve as the dialog tags.
     */
    private static final String PREF_TYPE_TIP = "TypeTip";
    private static final String PREF_YOUR_TIP = "YourTip";

    /**
     * Tags passed to showFragment with each screen that is put into the main layout.
     */
    private static final String FRAGMENT_MY_TYPE = "MY_TYPE_USERS";
    private static final String FRAGMENT_THEIR_TYPE = "THEIR_TYPE_USERS";
    private static final String FRAGMENT_MATCHES = "MATCHES";
    private static final String FRAGMENT_EDIT_MY_TYPE = "HOME_MY_TYPE";

    /**
     * selectTab gives the chosen tab the selected background and text color, and every other tab a
     * transparent background with COLOR_TAB_TEXT.
     */
    private static final int COLOR_TAB_SELECTED = Color.parseColor("#880E4F");
    private static final int COLOR_TAB_TEXT_SELECTED = Color.WHITE;
    private static final int COLOR_TAB_TEXT = Color.parseColor("#F8BBD0");
    /**
     * On and off color pairs for the like filter button, applied by setLikeFilter.
     */
    private static final int COLOR_FILTER_ON_BG = Color.WHITE;
    private static final int COLOR_FILTER_ON_TEXT = Color.parseColor("#C2185B");
    private static final int COLOR_FILTER_OFF_BG = Color.parseColor("#AD1457");
    private static final int COLOR_FILTER_OFF_TEXT = Color.WHITE;

    /**
     * Container that toggleTopBar hides or shows; it stays null until initializeViews runs.
     */
    private LinearLayout topBar;
    private TextView heartsTV;
    private TextView likeFilterTV;
    private TextView myTypeTabTV;
    private TextView theirTypeTabTV;
    private TextView matchesTabTV;

    /**
     * Current state of the like filter; the filter button flips it, and every tab switch or editor
     * opening sets it back to off.
     */
    private boolean likeFilterOn = false;

    /**
     * The constant names must match the type strings exactly, because updateAttributes maps a type
     * with valueOf; a string outside this set makes valueOf throw IllegalArgumentException inside
     * the success callback.
     */
    private enum AttributesTypes {
        gender, birthday, body_type, height, tattoos, piercings, hair_color, nationality, religion, radius, beard
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initializeViews, or its findViewById calls would return
        // null.
        setContentView(R.layout.activity_home_screen);

        initializeViews();

        // The device can receive pushes only once a user is logged in.
        registerForPushNotifications();

        // Before the first list request, so the list is asked for with the current position.
        getLastLocation();

        // On recreation the fragment manager restores the screen that was showing, so a new
        // my-type list is added only on a fresh start.
        if (savedInstanceState == null) {
            showMyType(false);
        }
        // Shows the count already cached on the user; a fresh value arrives only through
        // getIndicators.
        showHeartsCount();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see this one and not the intent
        // that first started the activity.
        setIntent(intent);
        // Back from a profile opened by a notification (TypeProfileActivity puts this extra).
        if (intent != null && intent.hasExtra(TypeProfileActivity.LAUNCHED_FROM_NOTIFICATION)) {
            getIndicators();
        }
    }

    private void initializeViews() {
        // Only the views kept in fields are touched after setup; the profile and editor icons need
        // nothing beyond their click listeners.
        topBar = findViewById(R.id.homeTopBar);
        ImageView profileIV = findViewById(R.id.homeTopBarProfileIV);
        ImageView editTypeIV = findViewById(R.id.homeTopBarEditTypeIV);
        heartsTV = findViewById(R.id.homeTopBarHeartsTV);
        likeFilterTV = findViewById(R.id.homeTopBarLikeFilterTV);
        myTypeTabTV = findViewById(R.id.homeTopBarMyTypeTV);
        theirTypeTabTV = findViewById(R.id.homeTopBarTheirTypeTV);
        matchesTabTV = findViewById(R.id.homeTopBarMatchesTV);

        profileIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeScreenActivity.this, ProfileActivity.class));
            }
        });

        editTypeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the editor turns the filter off without a broadcast and passes null to
                // selectTab, which matches no tab, so all three tabs are drawn unselected.
                setLikeFilter(false, false);
                selectTab(null);
                showFragment(new HomeMyTypeFragment(), false, FRAGMENT_EDIT_MY_TYPE);
            }
        });

        heartsTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The marketplace opens as a dialog tagged "PURCHASES"; after a purchase its
                // callback refetches the indicators so the hearts count in the top bar catches up.
                MarketPlaceFragment marketPlaceFragment = new MarketPlaceFragment();
                marketPlaceFragment.setCallback(new MarketPlaceFragment.MarketPlaceFragmentCallback() {
                    @Override
                    public void onPurchase() {
                        getIndicators();
                    }
                });
                marketPlaceFragment.show(getSupportFragmentManager(), "PURCHASES");
            }
        });

        likeFilterTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this call sends the broadcast; the other setLikeFilter calls just reset the
                // look and the state, because a new list fragment replaces the old one.
                setLikeFilter(!likeFilterOn, true);
            }
        });

        myTypeTabTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes false, so the list is created without forcing a refresh; onMyTypeChanged
                // is the caller that passes true.
                showMyType(false);
            }
        });

        theirTypeTabTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTheirType(false);
            }
        });

        matchesTabTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MatchesFragment hides the top bar while it is shown; back returns to the list.
                showFragment(new MatchesFragment(), true, FRAGMENT_MATCHES);
            }
        });

        // Starts with the filter off so that its colors match likeFilterOn before any click.
        setLikeFilter(false, false);
    }

    /**
     * Resets the filter and highlights the tab before the fragment is swapped; the first-time tip
     * comes last so that it opens over the new list.
     */
    private void showMyType(boolean needUpdate) {
        setLikeFilter(false, false);
        selectTab(myTypeTabTV);
        showFragment(MyTypeUsersFragment.newInstance(needUpdate), false, FRAGMENT_MY_TYPE);
        showTipOnce(PREF_TYPE_TIP);
    }

    /**
     * Same steps as showMyType, for the their-type list and its own tip.
     */
    private void showTheirType(boolean needUpdate) {
        setLikeFilter(false, false);
        selectTab(theirTypeTabTV);
        showFragment(TheirTypeUsersFragment.newInstance(needUpdate), false, FRAGMENT_THEIR_TYPE);
        showTipOnce(PREF_YOUR_TIP);
    }

    /**
     * Shows a tip the first time only, remembered in the prefs as MatchesFragment does for its tip.
     */
    private void showTipOnce(String prefKey) {
        // Stored text of nonzero length under the key means the tip was already shown, so nothing
        // opens.
        if (AppController.getInstance().getValueString(prefKey).length() != 0) {
            return;
        }
        // Only these two keys have a dialog; any other key is just marked as done.
        if (PREF_TYPE_TIP.equals(prefKey)) {
            new TypeTipDialogFragment().show(getSupportFragmentManager(), PREF_TYPE_TIP);
        } else if (PREF_YOUR_TIP.equals(prefKey)) {
            new YourTipDialogFragment().show(getSupportFragmentManager(), PREF_YOUR_TIP);
        }
        // Written as soon as the dialog is shown, so the tip counts as seen even if it is
        // dismissed at once.
        AppController.getInstance().setValueString(prefKey, "Done");
    }

    /**
     * The match is by identity, so the selected tab gets the highlight, the other two are reset,
     * and null leaves all three unselected.
     */
    private void selectTab(TextView selected) {
        TextView[] tabs = {myTypeTabTV, theirTypeTabTV, matchesTabTV};
        for (TextView tab : tabs) {
            if (tab == selected) {
                tab.setBackgroundColor(COLOR_TAB_SELECTED);
                tab.setTextColor(COLOR_TAB_TEXT_SELECTED);
            } else {
                tab.setBackgroundColor(Color.TRANSPARENT);
                tab.setTextColor(COLOR_TAB_TEXT);
            }
        }
    }

    /**
     * Sets the "liked me" filter. With send, the type lists are told through the local broadcasts
     * GenericTypeFragment registers for.
     */
    private void setLikeFilter(boolean on, boolean send) {
        // The field is set before the colors and the broadcast, so the next click toggles from
        // this value.
        likeFilterOn = on;
        if (on) {
            likeFilterTV.setBackgroundColor(COLOR_FILTER_ON_BG);
            likeFilterTV.setTextColor(COLOR_FILTER_ON_TEXT);
        } else {
            likeFilterTV.setBackgroundColor(COLOR_FILTER_OFF_BG);
            likeFilterTV.setTextColor(COLOR_FILTER_OFF_TEXT);
        }
        if (send) {
            // The action is LIKEFILTERON or LIKEFILTEROFF depending on on; it goes only through
            // the local broadcast manager, inside this process.
            LocalBroadcastManager.getInstance(this).sendBroadcast(
                    new Intent(on ? GenericTypeFragment.LIKEFILTERON : GenericTypeFragment.LIKEFILTEROFF));
        }
    }

    /**
     * Shows or hides the top bar (MatchesFragment hides it while it is on screen).
     */
    public void toggleTopBar(boolean show) {
        // Guards calls made before initializeViews has set the field.
        if (topBar != null) {
            topBar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showHeartsCount() {
        // The count is kept as a string on the cached user, and null shows as "0"; a count of "12"
        // appears as a heart sign followed by 12.
        String hearts = AppController.getUserInstance().getMagic_hearts();
        heartsTV.setText("\u2665 " + (hearts != null ? hearts : "0"));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // As in ProfileActivity: the purchase flow returns to the activity, so the result is handed
        // to the MarketPlaceFragment on screen, if any.
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the first MarketPlaceFragment the manager holds, and drops it when
        // there is none; instanceof is false for null entries, so a null in the list is skipped.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        MarketPlaceFragment mpf = null;
        for (Fragment f : fragments) {
            if (f instanceof MarketPlaceFragment) {
                mpf = (MarketPlaceFragment) f;
                break;
            }
        }
        if (mpf != null) {
            mpf.handleResult(requestCode, resultCode, data);
        }
    }

    /**
     * Both outcomes are only logged; a failed registration is tried again only on the next
     * onCreate.
     */
    private void registerForPushNotifications() {
        API_Custom.registerDeviceForPushNotifications(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "push registration: " + response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "push registration failed");
            }
        });
    }

    /**
     * Refreshes the magic hearts count (response.indicators.magic_hearts) into the user and the top
     * bar.
     */
    public void getIndicators() {
        // Expects {"response":{"indicators":{...}}}. A missing magic_hearts key keeps the old
        // count, and a parse failure is printed, but the count is still redrawn from the cached
        // value.
        API_Custom.getIndicators(
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONObject indicators = response.getJSONObject("response").getJSONObject("indicators");
                            if (indicators.has("magic_hearts")) {
                                AppController.getUserInstance().setMagic_hearts(indicators.getString("magic_hearts"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The answer can arrive after the activity has begun finishing, and the
                        // views are then left alone.
                        if (!isFinishing()) {
                            showHeartsCount();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showError(error);
                    }
                }
        );
    }

    /**
     * Takes the device's last known position, stores it on the user as lat/lon and sends it to the
     * server. Without the location permission it is asked for, and this runs again once granted.
     */
    public void getLastLocation() {
        // The method goes on if either permission is granted. Only when fine and coarse are both
        // missing are both requested; this call then returns, and it runs again from
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_PERMISSION_LOCATION);
            return;
        }

        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Without a location service nothing is stored or sent.
        if (locationManager == null) {
            return;
        }
        Location best = null;
        try {
            // Only enabled providers are asked, and the newest cached position wins by its
            // timestamp: readings at times 1000 and 2000 give the one at 2000. A provider with no
            // cached position returns null and is skipped.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
            return;
        }
        // When no provider has a cached position nothing is sent, and no new position is requested
        // here.
        if (best == null) {
            return;
        }

        // Kept as strings both on the cached user and in the request; the user is updated before
        // the server answers, whatever the outcome.
        final String lat = String.valueOf(best.getLatitude());
        final String lon = String.valueOf(best.getLongitude());
        AppController.getUserInstance().setLat(lat);
        AppController.getUserInstance().setLon(lon);

        JSONObject body = new JSONObject();
        try {
            body.put("lat", lat);
            body.put("lon", lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server's answer is only logged, and a failed send is not retried.
        API_Custom.updateLocation(body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "location sent");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "location not sent");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any one granted result, fine or coarse, reruns getLastLocation; if all are denied,
        // nothing happens until the next onCreate asks again.
        if (requestCode == REQUEST_PERMISSION_LOCATION) {
            for (int result : grantResults) {
                if (result == PackageManager.PERMISSION_GRANTED) {
                    getLastLocation();
                    break;
                }
            }
        }
    }

    // ------------------------------------------------------------------ my type updates

    /**
     * A list attribute of my type (gender, body_type, nationality, religion, hair_color, tattoos,
     * piercings); about is "user_type".
     */
    public void updateAttributes(final ArrayList<String> values, final String type, String about) {
        // Builds {"about": about, type: [values]}; for example, type "gender" with values
        // ["a","b"] and about "user_type" sends {"about":"user_type","gender":["a","b"]}.
        JSONObject body = new JSONObject();
        try {
            body.put("about", about);
            body.put(type, new JSONArray(values));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Copied now, so changes the caller makes to values after this call do not alter what is
        // stored on success.
        final ArrayList<String> toSave = new ArrayList<>(values);
        sendTypeUpdate(body, type, new Runnable() {
            @Override
            public void run() {
                UserTypes userTypes = AppController.getUserInstance().getUser_types();
                // Only the seven list types are stored locally; birthday, height, radius and beard
                // are sent but fall to the default branch, and a type outside the enum throws.
                switch (AttributesTypes.valueOf(type)) {
                    case gender:
                        userTypes.setGender(toSave);
                        break;
                    case body_type:
                        userTypes.setBody_type(toSave);
                        break;
                    case nationality:
                        userTypes.setNationality(toSave);
                        break;
                    case religion:
                        userTypes.setReligion(toSave);
                        break;
                    case hair_color:
                        userTypes.setHair_color(toSave);
                        break;
                    case tattoos:
                        userTypes.setTattoos(toSave);
                        break;
                    case piercings:
                        userTypes.setPiercings(toSave);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The search radius in km (type "radius").
     */
    public void updateAttributes(final int radius, String type) {
        JSONObject body = new JSONObject();
        try {
            body.put("about", "user_type");
            // The radius goes out as a string, so 50 is sent as "50", and it is stored the same
            // way on the user once the server accepts it.
            body.put("radius", String.valueOf(radius));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendTypeUpdate(body, type, new Runnable() {
            @Override
            public void run() {
                AppController.getUserInstance().setSearch_radius(String.valueOf(radius));
            }
        });
    }

    /**
     * The beard preference (type "beard"): "true", "false" or "No Preference".
     */
    public void updateAttributes(final String value, String type) {
        JSONObject body = new JSONObject();
        try {
            body.put("about", "user_type");
            // The text is sent as given; only the local copy is reduced to a flag or null.
            body.put(type, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendTypeUpdate(body, type, new Runnable() {
            @Override
            public void run() {
                // "No Preference" is stored as no beard preference at all.
                boolean isFlag = value != null && (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("false"));
                AppController.getUserInstance().getUser_types().setBeard(isFlag ? value : null);
            }
        });
    }

    /**
     * A range of my type: "height" (inches) or "birthday" (ages).
     */
    public void updateAttributes(final int min, final int max, final String type) {
        JSONObject body = new JSONObject();
        try {
            body.put("about", "user_type");
            // Only "height" selects the height keys; any other type, "birthday" included, sends
            // min_age and max_age. The bounds go out as numbers and are not checked against each
            // other, so min 60 and max 72 are sent as 60 and 72 and stored as "60" and "72".
            if (type.equals("height")) {
                body.put("min_height", min);
                body.put("max_height", max);
            } else {
                body.put("min_age", min);
                body.put("max_age", max);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendTypeUpdate(body, type, new Runnable() {
            @Override
            public void run() {
                UserTypes userTypes = AppController.getUserInstance().getUser_types();
                if (type.equals("height")) {
                    userTypes.setMin_height(String.valueOf(min));
                    userTypes.setMax_height(String.valueOf(max));
                } else {
                    userTypes.setMin_age(String.valueOf(min));
                    userTypes.setMax_age(String.valueOf(max));
                }
            }
        });
    }

    /**
     * Sends one my-type update; on success stores it through onSuccess, redraws the editor and
     * drops the cached my-type list so it is fetched again.
     */
    private void sendTypeUpdate(JSONObject body, String type, final Runnable onSuccess) {
        // The dialog opens before the request and is dismissed on either outcome, by the listener
        // here or by errorListener.
        final ProgressDialog progress = AppController.getInstance().showProgress(this);
        API_Custom.updateSearchCriteria(body, type, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The order matters: onSuccess writes the new values into the cached user before
                // onMyTypeChanged makes the editor read them back. On failure nothing is stored.
                progress.dismiss();
                onSuccess.run();
                onMyTypeChanged();
            }
        }, errorListener(progress));
    }

    public void updatePriority(String key) {
        sendPriority(key, true);
    }

    public void removePriority(String key) {
        sendPriority(key, false);
    }

    /**
     * Sets (or removes) the priority of my type; on success stores it, redraws the open dialog's
     * label and the editor.
     */
    private void sendPriority(final String key, final boolean set) {
        // Setting and removing send the same body {"priority": key}; set chooses the endpoint and
        // whether key or null is stored.
        JSONObject body = new JSONObject();
        try {
            body.put("priority", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        final ProgressDialog progress = AppController.getInstance().showProgress(this);
        Response.Listener<JSONObject> done = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progress.dismiss();
                AppController.getUserInstance().getUser_types().setPriority(set ? key : null);
                // Runs after the stored priority has changed, because setUpPriority reads it back.
                refreshPriorityLabels();
                onMyTypeChanged();
            }
        };
        if (set) {
            API_Custom.updatePriority(body, done, errorListener(progress));
        } else {
            API_Custom.removePriority(body, done, errorListener(progress));
        }
    }

    /**
     * Shared failure path: closes the given progress dialog, then reports the server message
     * through showError.
     */
    private Response.ErrorListener errorListener(final ProgressDialog progress) {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progress.dismiss();
                showError(error);
            }
        };
    }

    /**
     * The open my-type dialog re-reads the stored priority into its label.
     */
    private void refreshPriorityLabels() {
        for (Fragment f : getSupportFragmentManager().getFragments()) {
            // Null, detached or viewless fragments are skipped, so setUpPriority only touches
            // views that exist.
            if (f == null || !f.isAdded() || f.getView() == null) {
                continue;
            }
            // Only these five dialog types carry a priority label; any other fragment is left
            // alone.
            if (f instanceof AttributeGenderFragment) {
                ((AttributeGenderFragment) f).setUpPriority();
            } else if (f instanceof ChooseFromBubbleFragment) {
                ((ChooseFromBubbleFragment) f).setUpPriority();
            } else if (f instanceof MyTypeAttributeTattoosPiercingFragment) {
                ((MyTypeAttributeTattoosPiercingFragment) f).setUpPriority();
            } else if (f instanceof MyTypeAttributeBeardFragment) {
                ((MyTypeAttributeBeardFragment) f).setUpPriority();
            } else if (f instanceof MyTypeAttributeHeightFragment) {
                ((MyTypeAttributeHeightFragment) f).setUpPriority();
            }
        }
    }

    /**
     * My type changed: the editor shows the stored values again and the my-type list is fetched
     * anew when next shown (GenericTypeFragment fetches when the cached list is empty).
     */
    private void onMyTypeChanged() {
        // The fragment in the main layout decides what is refreshed, and the editor is redrawn
        // only while its view exists.
        Fragment current = getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        if (current instanceof HomeMyTypeFragment && current.getView() != null) {
            ((HomeMyTypeFragment) current).updateUI();
        }
        // Cleared on every change, so the next list shown fetches again under the new criteria.
        AppController.myTypeusersResponse.clear();
        if (current instanceof MyTypeUsersFragment) {
            // A my-type list already on screen is replaced at once by a new one with needUpdate
            // set. This also resets the filter and the tab, and its tip stays hidden once shown.
            showMyType(true);
        }
    }

    private void showError(VolleyError error) {
        // Only an error that carries a response body is reported; a failure without one, such as a
        // timeout, shows nothing.
        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
            try {
                // The body is read as UTF-8 JSON and its "error" string is toasted; a body that is
                // not JSON or has no "error" key only prints a stack trace.
                String body = new String(error.networkResponse.data, "UTF-8");
                JSONObject jsonObject = new JSONObject(body);
                AppController.getInstance().showToast(jsonObject.getString("error"));
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
