package com.cytavel.userbundle.business.versionupdate.util

import android.content.Context
import com.cytavel.bundlelibrary.util.AppInfoUtils

/**
 * The update offers the user skipped, by the installed version they were offered to.
 */
object SkippedVersionStore {

    private const val SP_NAME = "version_update_skipped"

    /** The key of the installed version. */
    @JvmStatic
    fun getKey(context: Context): String = "skipped_" + AppInfoUtils.getVersionName(context)

    @JvmStatic
    fun save(context: Context, key: String, skipped: Boolean) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, skipped).apply()
    }
}
