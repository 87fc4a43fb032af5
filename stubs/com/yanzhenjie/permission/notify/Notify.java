// Stand-in for AndPermission's notification options (com.yanzhenjie:permission), which no registry serves.
package com.yanzhenjie.permission.notify;

import android.content.Context;

import com.yanzhenjie.permission.notify.option.NotifyOption;

public class Notify implements NotifyOption {

    private final Context context;

    public Notify(Context context) {
        this.context = context;
    }

    @Override
    public PermissionRequest permission() {
        return new PermissionRequest(context);
    }
}
