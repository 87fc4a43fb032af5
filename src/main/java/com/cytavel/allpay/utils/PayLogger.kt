/*
 * Wraps android.util.Log's debug, info, warn and error levels, all under the tag AllPay.
 */
package com.cytavel.allpay.utils

import android.util.Log

/**
 * The pay SDK's log, under one tag.
 */
object PayLogger {

    private const val TAG = "AllPay"

    @JvmStatic
    fun log(msg: String) {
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

    /**
     * Error level; JsonUtils2 logs failed parses here.
     */
    @JvmStatic
    fun logError(msg: String) {
        Log.e(TAG, msg)
    }
}
