// Stand-in for AppLovin's rewarded video (com.applovin.adview.AppLovinIncentivizedInterstitial), which is
// not served here. Ads are not rebuilt: preload makes an ad ready at once, and show() plays no real ad
// but reports one ad played to the end, on the main looper: displayed, playback began, reward
// verified, playback ended fully watched, hidden. When the public field `fill` is false (tests set
// it), no ad is ever ready, as when AppLovin has none to give, and the app falls back to AdColony.
package com.applovin.adview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

import java.util.HashMap;
import java.util.Map;

public class AppLovinIncentivizedInterstitial {

    /** Whether AppLovin has an ad to give. */
    public static boolean fill = true;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AppLovinAd readyAd;

    private AppLovinIncentivizedInterstitial() {
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(final AppLovinAdLoadListener listener) {
        if (!fill) {
            return;
        }
        final AppLovinAd ad = new AppLovinAd() {
        };
        readyAd = ad;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.adReceived(ad);
                }
            });
        }
    }

    public boolean isAdReadyToDisplay() {
        return readyAd != null;
    }

    public void show(Activity activity, final AppLovinAdRewardListener rewardListener,
                     final AppLovinAdVideoPlaybackListener playbackListener,
                     final AppLovinAdDisplayListener displayListener) {
        final AppLovinAd ad = readyAd;
        if (ad == null) {
            return;
        }
        readyAd = null;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (displayListener != null) displayListener.adDisplayed(ad);
                if (playbackListener != null) playbackListener.videoPlaybackBegan(ad);
                if (rewardListener != null) {
                    Map<String, String> response = new HashMap<>();
                    response.put("currency", "coins");
                    response.put("amount", "1");
                    rewardListener.userRewardVerified(ad, response);
                }
                if (playbackListener != null) playbackListener.videoPlaybackEnded(ad, 100.0, true);
                if (displayListener != null) displayListener.adHidden(ad);
            }
        });
    }
}
