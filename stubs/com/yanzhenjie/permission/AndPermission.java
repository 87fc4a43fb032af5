// Stand-in for AndPermission (com.yanzhenjie:permission), which no registry serves: the permission
// check that the app calls, answered by the platform.
package com.yanzhenjie.permission;

import android.content.Context;
import android.content.pm.PackageManager;

public final class AndPermission {

    private AndPermission() {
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
