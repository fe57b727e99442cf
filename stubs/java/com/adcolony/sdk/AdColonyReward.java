// Stand-in for AdColony's reward (com.adcolony.sdk.AdColonyReward), which is not served here.
package com.adcolony.sdk;

public class AdColonyReward {

    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
