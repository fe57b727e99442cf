// Stand-in for Fabric (io.fabric.sdk.android.Fabric), which is not served here.
// Crash reporting is not rebuilt: starting kits does nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
        // nothing to start
    }
}
