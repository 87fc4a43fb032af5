// Stand-in for AndPermission's runtime settings page (com.yanzhenjie:permission), which no registry
// serves. Without the library's bridge page, the comeback action runs once the page is started.
package com.yanzhenjie.permission.runtime;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.yanzhenjie.permission.Setting;

class SettingPage implements Setting {

    private final Context context;
    private Setting.Action comeback;

    SettingPage(Context context) {
        this.context = context;
    }

    @Override
    public Setting onComeback(Setting.Action comeback) {
        this.comeback = comeback;
        return this;
    }

    @Override
    public void start() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (comeback != null) comeback.onAction();
    }
}
