// Stand-in for the AppLovin SDK entry point (com.applovin.sdk.AppLovinSdk), which is not served here.
// Ads are not rebuilt: initialising does nothing.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        // nothing to initialise
    }
}
