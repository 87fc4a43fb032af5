// Stand-in for the maker's device-info SDK's device utilities (com.cytavel.deviceinfo): the Android id
// from the platform's secure settings.
package com.cytavel.deviceinfo;

import android.content.Context;
import android.provider.Settings;

public final class DeviceInfoUtils {

    private DeviceInfoUtils() {
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
