// A stand-in for the Fabric SDK (crash reporting and analytics), which no registry serves: a plain local stand-in that only logs.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Starts the given kits; here it only logs their names.
 */
public class Fabric {
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.d("Fabric", "with " + kit.getClass().getName());
        }
    }
}
