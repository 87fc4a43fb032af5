// Stand-in for AndPermission (com.yanzhenjie:permission), which no registry serves: the permission
// check and the runtime request chain that the app calls, answered by the platform.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AndPermission {

    private AndPermission() {
    }

    /** True when the app holds every permission of the groups. */
    public static boolean hasPermissions(Context context, String[]... groups) {
        for (String[] group : groups) {
            if (!hasPermissions(context, group)) return false;
        }
        return true;
    }

    /** Starts a request chain from the context. */
    public static Options with(Context context) {
        return new Options(context);
    }

    /**
     * True when one of the permissions is refused and the system will not ask for it again (the
     * activity gives no rationale for it); only an activity can tell.
     */
    public static boolean hasAlwaysDeniedPermission(Context context, String... permissions) {
        if (!(context instanceof android.app.Activity)) return false;
        android.app.Activity activity = (android.app.Activity) context;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED
                    && !activity.shouldShowRequestPermissionRationale(permission)) {
                return true;
            }
        }
        return false;
    }

    /** True when the app holds every one of the permissions. */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
