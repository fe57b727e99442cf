// Stand-in for AdColony's request listener (com.adcolony.sdk.AdColonyInterstitialListener), which is not served here.
package com.adcolony.sdk;

public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);
}
