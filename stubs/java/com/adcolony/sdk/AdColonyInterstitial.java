// Stand-in for AdColony's interstitial (com.adcolony.sdk.AdColonyInterstitial), which is not served here.
// show() plays no real ad; it reports the ad watched to the end by a successful reward to the
// listener set with AdColony.setRewardListener, on the main looper.
package com.adcolony.sdk;

import android.os.Handler;
import android.os.Looper;

public class AdColonyInterstitial {

    private boolean shown;

    AdColonyInterstitial() {
    }

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                AdColonyRewardListener listener = AdColony.getRewardListener();
                if (listener != null) {
                    listener.onReward(new AdColonyReward(true));
                }
            }
        });
        return true;
    }
}
