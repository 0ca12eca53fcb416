// Stand-in for io.fabric.sdk.android.Fabric of Fabric.
package io.fabric.sdk.android;

import android.content.Context;

/**
 * Takes the kits and starts nothing: there is no crash reporting here.
 */
public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
