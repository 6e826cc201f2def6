package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in: Crashlytics can't be had here. It holds only the one member that the app calls, and
 * logs the exception with android.util.Log instead of reporting it.
 */
public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
        // Static methods only
    }

    public static void logException(Throwable throwable) {
        Log.e(TAG, "Logged exception", throwable);
    }
}
