// Stand-in for Fabric's Kit base class (io.fabric.sdk.android.Kit), which is not served here.
package io.fabric.sdk.android;

public abstract class Kit {
}
