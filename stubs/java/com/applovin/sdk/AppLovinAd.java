// Stand-in for AppLovin's ad handle (com.applovin.sdk.AppLovinAd), which is not served here.
package com.applovin.sdk;

public interface AppLovinAd {
}
