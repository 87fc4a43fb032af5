/*
 * Reads the device's IMEI, falling back to the MEID, only while the phone-state permission is
 * granted.
 */
package com.cytavel.ads.utils

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import androidx.core.content.ContextCompat

/**
 * Device identifiers.
 */
object DeviceUtils {

    /**
     * The IMEI (or MEID) while READ_PHONE_STATE is granted, else null.
     */
    @SuppressLint("MissingPermission", "HardwareIds")
    fun getImei(context: Context): String? {
        // Checking first lets a missing permission return null without touching the
        // TelephonyManager.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null
        }
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
        return try {
            telephony.imei ?: telephony.meid
        } catch (e: SecurityException) {
            null
        }
    }
}
