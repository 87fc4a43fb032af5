package com.cytavel.hotfix.util

import android.content.Context
import com.cytavel.hotfix.entity.PatchInfo

/**
 * Keeps the information of the patch last saved, in SharedPreferences.
 */
object PatchInfoStore {
    private const val PREFS_NAME = "hotfix_patch_info"

    fun savePatchInfo(context: Context, patchInfo: PatchInfo) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
            .putString("releaseId", patchInfo.releaseId)
            .putString("downloadUrl", patchInfo.downloadUrl)
            .putString("patchMD5", patchInfo.patchMD5)
            .apply()
    }

    /**
     * The saved patch information; all fields are null when none was saved.
     */
    fun getPatchInfo(context: Context): PatchInfo {
        val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return PatchInfo().apply {
            releaseId = prefs.getString("releaseId", null)
            downloadUrl = prefs.getString("downloadUrl", null)
            patchMD5 = prefs.getString("patchMD5", null)
        }
    }
}
