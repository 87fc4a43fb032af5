/*
 * Sends start-up messages to Logcat at info level under the tag Startup.
 */
package com.cytavel.startup.util;

import android.util.Log;

public final class StartupLog {

    private static final String TAG = "Startup";

    private StartupLog() {
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
