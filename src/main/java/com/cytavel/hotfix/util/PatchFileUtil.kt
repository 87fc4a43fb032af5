package com.cytavel.hotfix.util

import android.content.Context
import java.io.File

/**
 * Where patch files live: the app's files folder "hotfix", a download first goes to a temporary
 * file and is renamed to the patch file once its MD5 matches.
 */
object PatchFileUtil {

    private fun patchDir(context: Context) = File(context.filesDir, "hotfix").apply { mkdirs() }

    fun getPatchFile(context: Context) = File(patchDir(context), "patch.apk")

    fun getPatchTempFile(context: Context) = File(patchDir(context), "patch.apk.tmp")

    /**
     * The patch that the last download saved.
     */
    fun getSavedPatchFile(context: Context) = getPatchFile(context)
}
