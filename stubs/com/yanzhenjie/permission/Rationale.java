// Stand-in for AndPermission's rationale (com.yanzhenjie:permission), which no registry serves.
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {

    /** Shown before asking again; the executor goes on with the request or cancels it. */
    void showRationale(Context context, T data, RequestExecutor executor);
}
