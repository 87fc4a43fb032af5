/*
 * Registers a native crash callback that stores a true flag in shared preferences when a caught
 * crash's native stack trace contains a specific function name. A null context skips registration
 * entirely.
 */
package com.hello.pet.livefeed;

import android.content.Context;

import com.cytavel.apm.nativemonitor.NativeCrashInfo;
import com.cytavel.apm.nativemonitor.NativeCrashMonitor;
import com.cytavel.apm.nativemonitor.NativeCrashMonitorCallback;
import com.cytavel.publicbundle.storage.SharedPrefs;

public class NativeCrashHandler {

    public static void install(Context context) {
        if(context==null)
            return;
        NativeCrashMonitor.getInstance().addNativeCrashMonitorCallback(new NativeCrashMonitorCallback() {
            @Override
            public boolean onCrashCatch(NativeCrashInfo nativeCrashInfo) {
                // The match is a plain substring test on the native stack text.
                if (nativeCrashInfo.getNativeStackTrace().contains("ff_hevc_sao_band_filter_neon")) {
                    SharedPrefs.getInstance(context, "sp_miaowa_shareinfo")
                            .putBoolean2("PET_HELLO_PLAYER_SAFE_CLOSE", true);
                }

                return false;
            }
        });

    }

}
