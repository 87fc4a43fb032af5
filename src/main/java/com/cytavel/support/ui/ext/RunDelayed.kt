package com.cytavel.support.ui.ext

import android.os.Handler
import android.os.Looper

private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * Runs the block on the main thread after the delay (by default once the tap that asked for it
 * has been drawn).
 */
fun runDelayed(delayMillis: Long = 100L, block: () -> Unit) {
    mainHandler.postDelayed(block, delayMillis)
}
