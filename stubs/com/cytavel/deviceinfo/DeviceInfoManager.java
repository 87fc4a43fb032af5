// Stand-in for the maker's device-info SDK (com.cytavel.deviceinfo), not to be had: describes the device from the platform's Build values; collects nothing until enabled.
package com.cytavel.deviceinfo;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

public enum DeviceInfoManager {
    INSTANCE;

    private volatile boolean enable;

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Hands the device's description (JSON: brand, model, OS version, SDK level) to the callback;
     * null while collection is off.
     */
    public void init(Context context, Callback callback) {
        if (!enable) {
            callback.onResult(null);
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("osVersion", Build.VERSION.RELEASE);
            info.put("sdkInt", Build.VERSION.SDK_INT);
            callback.onResult(info.toString());
        } catch (JSONException e) {
            callback.onResult(null);
        }
    }

    public interface Callback {
        void onResult(String deviceInfo);
    }
}
