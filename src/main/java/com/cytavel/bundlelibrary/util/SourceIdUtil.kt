package com.cytavel.bundlelibrary.util

import android.content.Context
import android.content.pm.PackageManager

object SourceIdUtil {

    /**
     * The channel the app was installed from: the manifest's SOURCE_ID meta-data, "" when it has none.
     */
    @JvmStatic
    fun getSourceId(context: Context): String {
        return try {
            context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                .metaData?.get("SOURCE_ID")?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
