// Stand-in for the maker's device-info SDK's OAID part (com.cytavel.deviceinfo), not to be had: this host has no OAID provider, so every request answers an empty OAID with the code "unsupported".
package com.cytavel.deviceinfo.manager;

import android.content.Context;

import com.cytavel.deviceinfo.callback.GetOAIDCallback;

public final class DeviceInfoManager {

    private static final OaidInfo OAID_INFO = new OaidInfo();

    private DeviceInfoManager() {
    }

    /**
     * Whether the last OAID came from the cache rather than from the provider.
     */
    public static boolean isFromCache() {
        return false;
    }

    public static OaidInfo getOaidInfo() {
        return OAID_INFO;
    }

    public static void requestOaid(Context context, GetOAIDCallback callback) {
        callback.onGetOAID(OAID_INFO.getOaid());
    }

    public static final class OaidInfo {
        public String getOaid() {
            return "";
        }

        public String getOaidCode() {
            return "unsupported";
        }
    }
}
