package com.cytavel.publicbundle.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an app by its launcher entry.
 */
public class AppLauncher {

    /**
     * Starts the launcher activity of packageName with the extras; an app without one is not
     * started.
     */
    public static void launch(Context context, String packageName, Bundle extras) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return;
        }
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
