// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: router logging.
package com.sankuai.waimai.router.core;

import android.util.Log;

/** Switches the router's log lines and its debug checks. */
public final class Debugger {
    private static boolean enableLog;
    private static boolean enableDebug;

    private Debugger() {
    }

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    public static void setEnableDebug(boolean enable) {
        enableDebug = enable;
    }

    /** Logs when logging is on; in debug mode an error is also thrown so it cannot go unseen. */
    public static void e(String message, Throwable t) {
        if (enableLog) {
            Log.e("WMRouter", message, t);
        }
        if (enableDebug) {
            throw new RuntimeException(message, t);
        }
    }

    public static void i(String message) {
        if (enableLog) {
            Log.i("WMRouter", message);
        }
    }
}
