// Stand-in for AndPermission's request options (com.yanzhenjie:permission), which no registry serves.
package com.yanzhenjie.permission;

import android.content.Context;

import com.yanzhenjie.permission.notify.Notify;
import com.yanzhenjie.permission.notify.option.NotifyOption;
import com.yanzhenjie.permission.runtime.Runtime;

public class Options {

    private final Context context;

    Options(Context context) {
        this.context = context;
    }

    /** Runtime permissions. */
    public Runtime runtime() {
        return new Runtime(context);
    }

    /** The permission to show notifications. */
    public NotifyOption notification() {
        return new Notify(context);
    }
}
