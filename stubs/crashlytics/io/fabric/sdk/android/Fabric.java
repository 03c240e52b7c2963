/*
 * Stand-in for the Fabric SDK's start call, which no registry here serves: it only logs the kits
 * it is given.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    private static final String TAG = "Fabric";

    public static void with(Context context, Object... kits) {
        Log.i(TAG, "started with " + kits.length + " kits");
    }
}
