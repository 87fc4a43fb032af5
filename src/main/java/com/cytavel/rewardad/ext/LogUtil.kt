package com.cytavel.rewardad.ext

import android.util.Log

/**
 * The reward loader's log, under one tag.
 */
object LogUtil {
    internal const val TAG = "RewardAd"

    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    fun error(msg: String) {
        Log.e(TAG, msg)
    }

    fun e(msg: String) = error(msg)
}
