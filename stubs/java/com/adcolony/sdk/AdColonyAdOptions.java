// Stand-in for AdColony's ad options (com.adcolony.sdk.AdColonyAdOptions), which is not served here.
// The options change nothing: no dialogs are shown.
package com.adcolony.sdk;

public class AdColonyAdOptions {

    public AdColonyAdOptions() {
    }

    public AdColonyAdOptions enableConfirmationDialog(boolean enable) {
        return this;
    }

    public AdColonyAdOptions enableResultsDialog(boolean enable) {
        return this;
    }
}
