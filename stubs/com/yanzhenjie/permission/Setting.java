// Stand-in for AndPermission's permission settings page (com.yanzhenjie:permission), which no registry serves.
package com.yanzhenjie.permission;

public interface Setting {

    /** The action when the user comes back from the settings page. */
    Setting onComeback(Setting.Action comeback);

    /** Opens the app's settings page. */
    void start();

    interface Action {

        void onAction();
    }
}
