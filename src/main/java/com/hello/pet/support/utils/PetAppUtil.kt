package com.hello.pet.support.utils

import android.Manifest
import android.content.Context
import com.cytavel.bundlelibrary.util.AppInfoUtils
import com.yanzhenjie.permission.AndPermission

/**
 * Facts about the app build and its grants.
 */
object PetAppUtil {

    /** The build's source id: its distribution channel, "" when it has none or no context is given. */
    fun getSourceId(context: Context?): String = context?.let { AppInfoUtils.getChannel(it) } ?: ""

    /** Whether reading and writing the shared storage is granted. */
    fun hasStoragePermission(context: Context): Boolean = AndPermission.hasPermissions(
        context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}
