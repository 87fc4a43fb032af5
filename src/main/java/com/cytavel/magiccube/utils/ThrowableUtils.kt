/*
 * Turns a throwable into its full stack trace text through Android's Log.
 */
package com.cytavel.magiccube.utils

import android.util.Log

object ThrowableUtils {
    @JvmStatic
    fun stackTraceString(e: Throwable): String = Log.getStackTraceString(e)
}
