// Stand-in for AppLovin's display listener (com.applovin.sdk.AppLovinAdDisplayListener), which is not served here.
package com.applovin.sdk;

public interface AppLovinAdDisplayListener {

    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
