// Stand-in for RongCloud IMKit's status bar utility (io.rong.imkit.utils.StatusBarUtil), not served.
package io.rong.imkit.utils;

import android.content.Context;

public class StatusBarUtil {

    /** The system's status bar height in pixels. */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
