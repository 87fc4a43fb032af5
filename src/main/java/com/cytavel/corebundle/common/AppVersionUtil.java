package com.cytavel.corebundle.common;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppVersionUtil {

    /**
     * The installed version name, or "" when the package cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
