// Stand-in for RongCloud's device helper (io.rong.imlib.common), not served: the device id is the platform's Android id.
package io.rong.imlib.common;

import android.content.Context;
import android.provider.Settings;

public class DeviceUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
