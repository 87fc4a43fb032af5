// Stand-in for AndPermission's notification options (com.yanzhenjie:permission), which no registry serves.
package com.yanzhenjie.permission.notify.option;

import com.yanzhenjie.permission.notify.PermissionRequest;

public interface NotifyOption {

    /** The request to let the app show notifications. */
    PermissionRequest permission();
}
