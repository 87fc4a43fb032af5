// Stand-in for AndPermission's notification permission request (com.yanzhenjie:permission), which
// no registry serves. Without the library's bridge page, the state is checked again once the
// notification settings page is started.
package com.yanzhenjie.permission.notify;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.yanzhenjie.permission.Action;

public class PermissionRequest {

    private final Context context;
    private Action<Void> granted;

    PermissionRequest(Context context) {
        this.context = context;
    }

    public PermissionRequest onGranted(Action<Void> granted) {
        this.granted = granted;
        return this;
    }

    /** Enabled: granted at once. Otherwise the app's notification settings page opens. */
    public void start() {
        if (!enabled()) {
            Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
        if (enabled() && granted != null) granted.onAction(null);
    }

    private boolean enabled() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }
}
