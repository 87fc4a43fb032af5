// Stand-in for RongCloud's logger (io.rong.common.RLog), part of the IM SDK that is not served:
// hands on to android.util.Log.
package io.rong.common;

import android.util.Log;

public class RLog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
