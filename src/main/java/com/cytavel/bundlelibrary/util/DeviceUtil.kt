package com.cytavel.bundlelibrary.util

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings

/**
 * The device's identity for sign-in requests.
 */
object DeviceUtil {

    /** The Android id of this device and user. */
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
