// Stand-in for Umeng's common SDK set-up (com.umeng.commonsdk), run without Umeng's servers: reads the app key from the manifest's UMENG_APPKEY meta-data as Umeng does, and keeps it.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static volatile String appKey;

    public static void init(Context context, int deviceType, String pushSecret) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            appKey = metaData == null ? null : metaData.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            appKey = null;
        }
        Log.i("UMConfigure", "init with app key " + appKey);
    }
}
