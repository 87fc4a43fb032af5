package com.cytavel.bundlelibrary.util

import android.content.Context

/**
 * The app's version.
 */
object AppVersionUtils {
    /** The app's version name, "" when it can't be read. */
    @JvmStatic
    fun getAppVersion(context: Context): String =
        try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
        } catch (e: Exception) {
            ""
        }
}
