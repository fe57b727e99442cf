// Stand-in for AppLovin's playback listener (com.applovin.sdk.AppLovinAdVideoPlaybackListener), which is not served here.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {

    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
