package com.hello.petplayer.utils

import android.os.Environment
import android.os.StatFs

/**
 * Free space of the external storage.
 */
object StorageUtils {
    /** Free megabytes of the external storage, or "" when they can't be read. */
    fun getFreeSpace(): String {
        return try {
            val stat = StatFs(Environment.getExternalStorageDirectory().path)
            (stat.availableBytes / (1024 * 1024)).toString()
        } catch (e: Exception) {
            ""
        }
    }
}
