package com.cytavel.bundlelibrary.util

import android.content.Context

/**
 * Facts about the installed app.
 */
object AppUtils {

    /** The app's version name, "" when the package can't be read. */
    @JvmStatic
    fun getVersionName(context: Context): String = try {
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ""
    }
}
