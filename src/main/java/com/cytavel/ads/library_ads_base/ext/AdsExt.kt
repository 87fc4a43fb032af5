package com.cytavel.ads.library_ads_base.ext

import android.app.Activity
import android.content.res.Resources
import android.util.Log

/**
 * Logs msg under tag at debug level.
 */
fun logd(msg: String, tag: String = "HBAds") {
    Log.d(tag, msg)
}

/**
 * An activity that is neither finishing nor destroyed.
 */
fun Activity.isValid(): Boolean = !isFinishing && !isDestroyed

/**
 * This many dp in pixels of the screen's density.
 */
fun Float.getDp2px(): Float = this * Resources.getSystem().displayMetrics.density

/**
 * Runs block; a Throwable it throws is printed and dropped.
 */
inline fun tryCatch(block: () -> Unit) {
    try {
        block()
    } catch (e: Throwable) {
        e.printStackTrace()
    }
}
