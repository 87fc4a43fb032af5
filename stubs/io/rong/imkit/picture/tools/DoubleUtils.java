// Stand-in for RongCloud IMKit's double-click guard (io.rong.imkit.picture.tools.DoubleUtils), not
// served.
package io.rong.imkit.picture.tools;

import android.os.SystemClock;

public class DoubleUtils {
    private static final long TIME = 800;
    private static long lastClickTime;

    /** True when the previous click was less than 800 ms ago. */
    public static synchronized boolean isFastDoubleClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
