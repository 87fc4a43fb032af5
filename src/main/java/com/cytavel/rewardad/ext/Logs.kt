/*
 * Top-level debug, info and warning log calls that share LogUtil's tag.
 */
package com.cytavel.rewardad.ext

import android.util.Log

fun l(msg: String) {
    Log.d(LogUtil.TAG, msg)
}

fun i(msg: String) {
    Log.i(LogUtil.TAG, msg)
}

fun w(msg: String) {
    Log.w(LogUtil.TAG, msg)
}
