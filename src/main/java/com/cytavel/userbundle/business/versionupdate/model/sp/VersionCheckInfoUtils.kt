package com.cytavel.userbundle.business.versionupdate.model.sp

import android.content.Context
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult

/**
 * What the app remembers of version checks: the version last suggested and when.
 */
object VersionCheckInfoUtils {

    private const val SP_NAME = "version_check_info"

    @JvmStatic
    fun markSuggestUpdate(context: Context, result: VersionCheckResult) {
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit()
            .putString("suggested_version", result.version)
            .putLong("suggested_time", System.currentTimeMillis())
            .apply()
    }
}
