package com.cytavel.bundlelibrary.util

import android.content.Context
import android.content.pm.PackageManager

/**
 * Facts about the app build.
 */
object AppInfoUtils {
    /** The installed version's name; "" if unknown. */
    @JvmStatic
    fun getVersionName(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }

    /** The distribution channel the build names in its manifest meta-data "CHANNEL"; "" if none. */
    @JvmStatic
    fun getChannel(context: Context): String =
        try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get("CHANNEL")?.toString() ?: ""
        } catch (e: Exception) {
            ""
        }
}
