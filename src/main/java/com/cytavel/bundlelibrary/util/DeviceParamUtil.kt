package com.cytavel.bundlelibrary.util

import android.content.Context
import android.os.Build
import org.json.JSONObject

/**
 * The device's details that a sign-in sends along, as JSON text.
 */
object DeviceParamUtil {

    @JvmStatic
    fun getDeviceParam(context: Context): String = JSONObject()
        .put("deviceId", DeviceUtil.getDeviceId(context))
        .put("clientId", ClientIdUtil.getClientId(context))
        .put("model", Build.MODEL)
        .put("brand", Build.BRAND)
        .put("osVersion", Build.VERSION.RELEASE)
        .toString()
}
