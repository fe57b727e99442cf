/*
 * Offers three ways out of a dialog: cancel, watch a rewarded video, or open the
 * MarketPlaceFragment purchase screen. onCreate creates and preloads an AppLovin incentivized
 * interstitial; showAppLovin plays it when it is loaded and otherwise falls back to an AdColony
 * interstitial. Both ad paths end in updateMH, which calls API_Custom.updateMH_adv, but only after
 * a fully watched AppLovin playback or a successful AdColony reward. The isFullyWatched field
 * carries the playback result from the video listener to the display listener, which makes that
 * decision.
 */
package fragments.homeScreenFragmentsPackage.popups;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.ellelio.programize.ellelio.AppController;
import com.ellelio.programize.ellelio.R;

import ixroVia.textviews.TTextViewHero;

import fragments.homeScreenFragmentsPackage.MarketPlaceFragment;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import utilities.VolleyFunctions.API_Custom;

public class PopUpNoMHFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = "TAG - PopUpMatchFragment";
    /**
     * Passed to AdColony.configure in showAdColony; ZONE_ID is also the zone the interstitial is
     * requested from.
     */
    private final String APP_ID = "YOUR_ADCOLONY_APP_ID";
    private final String ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";
    /**
     * Created and preloaded in onCreate, and preloaded again in adHidden after each shown ad, so a
     * later watch press can find it ready.
     */
    private AppLovinIncentivizedInterstitial myIncent;
    /**
     * Assigned only in videoPlaybackEnded and read in adHidden to decide whether updateMH runs.
     */
    private boolean isFullyWatched = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myIncent = AppLovinIncentivizedInterstitial.create(getActivity());
        myIncent.preload(null);
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity());
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_popup_no_magichearts, null, false);

        // Android rejects window feature requests once content is set, so requestWindowFeature has
        // to come before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window's enter and exit animations come from the DialogAnimation style.
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        initializeViews(root);

        return dialog;
    }

    private void initializeViews(View v) {

        TTextViewHero txt_cancel = v.findViewById(R.id.fragment_popup_noMH_match_txt_cancel);
        TTextViewHero txt_watch = v.findViewById(R.id.fragment_popup_noMH_match_txt_watch);
        TTextViewHero txt_buy = v.findViewById(R.id.fragment_popup_noMH_match_txt_buy);

        // These tags are the strings onClick switches on.
        txt_cancel.setTag("CANCEL_PRESSED");
        txt_cancel.setOnClickListener(this);

        txt_watch.setTag("WATCH_PRESSED");
        txt_watch.setOnClickListener(this);

        txt_buy.setTag("BUY_PRESSED");
        txt_buy.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        String tag = v.getTag().toString();

        switch (tag) {
            case "CANCEL_PRESSED": {
                getDialog().dismiss();
                break;
            }
            case "WATCH_PRESSED": {
                // The popup is closed before the ad path starts; any credit for watching is
                // handled later through updateMH, not in this dialog.
                getDialog().dismiss();
                showAppLovin();
                break;
            }
            case "BUY_PRESSED": {
                // Shown through the activity's fragment manager, so the purchase screen is not
                // owned by this dialog and stays up after the dismiss below.
                new MarketPlaceFragment().show(this.getActivity().getSupportFragmentManager(), "PURCHASES");
                getDialog().dismiss();
                break;
            }
        }
    }

    /**
     * Configures AdColony on each call and requests an interstitial that is shown as soon as the
     * request is filled. The reward listener registered below calls updateMH when the reward
     * succeeds.
     */
    private void showAdColony() {
        // Configuration runs on every call, right before the request that depends on it.
        AdColony.configure( getActivity(), APP_ID, ZONE_ID );

            // Ad specific options to be sent with request
            AdColonyAdOptions options = new AdColonyAdOptions()
                    .enableConfirmationDialog(true)
                    .enableResultsDialog( true );

            // Request an interstitial ad from AdColony
            AdColony.requestInterstitial( ZONE_ID, new AdColonyInterstitialListener() {
                @Override
                public void onRequestFilled( AdColonyInterstitial ad ) {
                    // Ad passed back in request filled callback, ad can now be shown
                    ad.show();
                }
            }, options );

        // Reward the user with magic hearts once the ad is rewarded
        AdColony.setRewardListener( new AdColonyRewardListener() {
            @Override
            public void onReward( AdColonyReward reward ) {
                Log.v("TAG","reward");
                Log.v("TAG",""+reward.success());

                // Only a successful reward calls updateMH; a failed one is just logged.
                if (reward.success()) {
                    updateMH();
                }
            }
        } );
    }

    public void showAppLovin(){
        // If the AppLovin ad has not finished loading, the else branch switches to AdColony
        // instead of waiting.
        if ( myIncent.isAdReadyToDisplay() ){
            // show takes three listeners: the reward listener only logs, the playback listener
            // records whether the video was completed, and the display listener acts once the ad
            // is hidden.
            myIncent.show(getActivity(), new AppLovinAdRewardListener() {
                @Override
                public void userRewardVerified(AppLovinAd appLovinAd, Map map) {
                    Log.v("TAG", "1");
                }

                @Override
                public void userOverQuota(AppLovinAd appLovinAd, Map map) {
                    Log.v("TAG", "2");

                }

                @Override
                public void userRewardRejected(AppLovinAd appLovinAd, Map map) {
                    Log.v("TAG", "3");

                }

                @Override
                public void validationRequestFailed(AppLovinAd appLovinAd, int i) {
                    Log.v("TAG", "4");

                }

                @Override
                public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                    Log.v("TAG", "USER DECLINED");
                    Log.v("TAG", "5");
                }
            }, new AppLovinAdVideoPlaybackListener() {
                @Override
                public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                    Log.v("TAG", "6");
                }

                @Override
                public void videoPlaybackEnded(AppLovinAd appLovinAd, double v, boolean b) {
                    Log.v("TAG", "7");
                    Log.v("TAG", "7" + b);
                    // b is the completion flag passed for the ended playback; keeping it lets
                    // adHidden decide whether to credit the user.
                    isFullyWatched = b;
                }
            }, new AppLovinAdDisplayListener() {
                @Override
                public void adDisplayed(AppLovinAd appLovinAd) {
                    Log.v("TAG", "8");
                }

                @Override
                public void adHidden(AppLovinAd appLovinAd) {
                    // Preloading here readies the next ad as soon as this one closes.
                    myIncent.preload(null);
                    Log.v("TAG", "9");

                    // updateMH runs only when the last recorded playback was fully watched;
                    // otherwise the close is just logged.
                    if (isFullyWatched){
                        updateMH();
                        Log.v("TAG", "I SAW THE AD");

                    } else {
                        Log.v("TAG", "I CLOSED THE AD");

                    }
                }
            });
        } else {
            Log.v("TAG", "10");
            showAdColony();
        }
    }

    /**
     * On success the response is only logged, and no local state is changed here.
     */
    public void updateMH() {
        API_Custom.updateMH_adv(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.v("TAG UPDATE MH response", response.toString());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // An error with no response body, such as a timeout, shows nothing. A body is
                // decoded as UTF-8 JSON and its "error" string is shown as a toast; a body that is
                // not JSON or lacks the "error" key throws a JSONException, which is printed, and
                // no toast appears.
                if(error.networkResponse != null && error.networkResponse.data != null) {
                    try {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data, "UTF-8"));
                            AppController.getInstance().showToast(jsonObject.getString("error"));
                            Log.v("TAG error", jsonObject.getString("error"));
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
}
