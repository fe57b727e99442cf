// Stand-in for the AdColony SDK entry point (com.adcolony.sdk.AdColony), which is not served here.
// Ads are not rebuilt: every interstitial request is filled at once with an ad that plays nothing
// and rewards the one reward listener (see AdColonyInterstitial.show()). Callbacks come on the main
// looper.
package com.adcolony.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class AdColony {

    private static AdColonyRewardListener rewardListener;

    private AdColony() {
    }

    public static void configure(Activity activity, String appId, String... zoneIds) {
        // nothing to configure
    }

    public static void requestInterstitial(final String zoneId, final AdColonyInterstitialListener listener,
                                           AdColonyAdOptions options) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFilled(new AdColonyInterstitial());
            }
        });
    }

    public static void setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
    }

    static AdColonyRewardListener getRewardListener() {
        return rewardListener;
    }
}
