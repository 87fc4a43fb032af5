// Stand-in for MobTech's MobSDK (served only from MobTech's own repository): the SDK set-up with the
// app's key and secret.
package com.mob;

import android.content.Context;

public final class MobSDK {

    private static Context context;
    private static String appKey;
    private static String appSecret;

    private MobSDK() {
    }

    public static synchronized void init(Context context, String appKey, String appSecret) {
        MobSDK.context = context.getApplicationContext();
        MobSDK.appKey = appKey;
        MobSDK.appSecret = appSecret;
    }
}
