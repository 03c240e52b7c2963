/*
 * Stand-in for the Crashlytics crash-reporting kit, which no registry here serves: it logs what
 * it is given through android.util.Log and sends nothing.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.w(TAG, "logException", throwable);
    }
}
