// Stand-in for AndPermission's request options (com.yanzhenjie:permission), which no registry serves.
package com.yanzhenjie.permission;

import android.content.Context;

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
}
