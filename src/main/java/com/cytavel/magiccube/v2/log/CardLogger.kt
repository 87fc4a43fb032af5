/*
 * Writes the engine's messages to Logcat under one tag; log and debug both go at debug level, and
 * error and e both go at error level.
 */
package com.cytavel.magiccube.v2.log

import android.util.Log

/**
 * The card engine's log, under the tag "MagicCube".
 */
object CardLogger {
    private const val TAG = "MagicCube"

    @JvmStatic
    fun log(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun warn(msg: String) {
        Log.w(TAG, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    @JvmStatic
    fun e(msg: String) {
        Log.e(TAG, msg)
    }
}
