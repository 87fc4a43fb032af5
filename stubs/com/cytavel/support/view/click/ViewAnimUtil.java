// Stand-in for the maker's click helper, which can't be had: runs a click's action unless another ran within 500 ms.
package com.cytavel.support.view.click;

import android.os.SystemClock;

public final class ViewAnimUtil {
    private static final long INTERVAL_MS = 500L;
    private static long lastClickTime = -INTERVAL_MS;

    private ViewAnimUtil() {
    }

    public static void throttleClick(Runnable action) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < INTERVAL_MS) {
            return;
        }
        lastClickTime = now;
        action.run();
    }
}
