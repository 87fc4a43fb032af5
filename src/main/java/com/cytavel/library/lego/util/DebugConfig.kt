package com.cytavel.library.lego.util

import android.util.Log

/**
 * The lego module's debug switch (off in the release build) and its debug log.
 */
object DebugConfig {

    private const val DEBUG = false
    private const val TAG = "lego"

    @JvmStatic
    fun isDebug(): Boolean = DEBUG

    @JvmStatic
    fun log(vararg args: Any?) {
        if (isDebug()) Log.d(TAG, args.joinToString(" "))
    }

    @JvmStatic
    fun log(message: () -> String) {
        if (isDebug()) Log.d(TAG, message())
    }
}
