// Stand-in for AndPermission's request executor (com.yanzhenjie:permission), which no registry serves.
package com.yanzhenjie.permission;

public interface RequestExecutor {

    /** Goes on with the request. */
    void execute();

    /** Stops the request; the denied action runs. */
    void cancel();
}
