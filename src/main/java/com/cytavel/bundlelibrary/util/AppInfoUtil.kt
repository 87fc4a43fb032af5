package com.cytavel.bundlelibrary.util

import android.content.Context

/**
 * What the app tells the platform services about itself.
 */
object AppInfoUtil {

    /** The app's system code at the gateway. */
    private const val SYSTEM_CODE = "62"

    @JvmStatic
    fun getSystemCode(context: Context): String = SYSTEM_CODE

    /** The app's key at the captcha service: its package name. */
    @JvmStatic
    fun getAppKey(context: Context): String = context.packageName
}
