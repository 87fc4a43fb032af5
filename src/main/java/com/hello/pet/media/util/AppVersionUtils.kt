package com.hello.pet.media.util

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat

/**
 * The app's version.
 */
object AppVersionUtils {
    /** The app's version code as text. */
    @JvmStatic
    fun getVersionCode(context: Context): String =
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0)).toString()
}
