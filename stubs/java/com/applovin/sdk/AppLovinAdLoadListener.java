// Stand-in for AppLovin's load listener (com.applovin.sdk.AppLovinAdLoadListener), which is not served here.
package com.applovin.sdk;

public interface AppLovinAdLoadListener {

    void adReceived(AppLovinAd ad);
}
