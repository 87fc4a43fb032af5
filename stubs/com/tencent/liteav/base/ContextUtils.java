// Stand-in for Tencent LiteAV's context holder (com.tencent.liteav.base.ContextUtils), part of the
// native live SDK that can't run here: gives the running application.
package com.tencent.liteav.base;

import android.content.Context;

public class ContextUtils {

    public static Context getApplicationContext() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            return (Context) activityThread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
