// Stand-in for AndPermission's runtime options (com.yanzhenjie:permission), which no registry serves.
package com.yanzhenjie.permission.runtime;

import android.content.Context;

import com.yanzhenjie.permission.Setting;

public class Runtime {

    private final Context context;

    public Runtime(Context context) {
        this.context = context;
    }

    /** One or more permissions. */
    public PermissionRequest permission(String... permissions) {
        return new PermissionRequest(context).permission(permissions);
    }

    /** One or more permission groups. */
    public PermissionRequest permission(String[]... groups) {
        PermissionRequest request = new PermissionRequest(context);
        for (String[] group : groups) request.permission(group);
        return request;
    }

    /** The app's settings page. */
    public Setting setting() {
        return new SettingPage(context);
    }
}
