package com.cytavel.mobtechauth.utils

import android.content.Context
import android.telephony.TelephonyManager

object MobTechAuthUtil {

    /**
     * The carrier of the SIM, as one-tap login knows it: "CM" (China Mobile), "CU" (China Unicom)
     * or "CT" (China Telecom), read from the SIM's MCC+MNC; null with no SIM or another carrier.
     */
    @JvmStatic
    fun getPlatformType(context: Context): String? {
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return null
        return when (telephony.simOperator) {
            "46000", "46002", "46004", "46007", "46008" -> "CM"
            "46001", "46006", "46009" -> "CU"
            "46003", "46005", "46011" -> "CT"
            else -> null
        }
    }

    /** The one-tap SDK that serves the SIM's carrier: "MOBTECH" for any known carrier, null without one. */
    @JvmStatic
    fun getQuickLoginPlatformSdkType(context: Context): String? =
        getPlatformType(context)?.let { SDK_TYPE }

    /** The carrier ("CM", "CU", "CT") whose terms the one-tap login shows; null without a one-tap SDK for the SIM. */
    @JvmStatic
    fun getQuickLoginPlatformOperatorType(context: Context): String? =
        getQuickLoginPlatformSdkType(context)?.let { getPlatformType(context) }

    const val SDK_TYPE = "MOBTECH"
}
