package com.cytavel.magiccube.utils

import android.os.Handler
import android.util.Log
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Threads of the card engine: the main thread and a pool for background work.
 */
object ThreadUtils {

    /** True for an http or https address. */
    @JvmStatic
    fun isValidUrl(url: String): Boolean = android.webkit.URLUtil.isHttpUrl(url) || android.webkit.URLUtil.isHttpsUrl(url)

    /** True for a text with at least one character. */
    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    private val executor: ExecutorService by lazy {
        Executors.newCachedThreadPool { r -> Thread(r, "magiccube-worker").apply { isDaemon = true } }
    }

    /** Runs the block on a background thread. */
    @JvmStatic
    fun execute(block: () -> Unit) {
        executor.execute { safeRun(block) }
    }

    /** Runs the block now when on the main thread, else posts it there. */
    @JvmStatic
    fun runOnMainThread(block: () -> Unit) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            block()
        } else {
            mainHandler.post(block)
        }
    }

    @JvmStatic
    fun runOnMain(block: () -> Unit) = runOnMainThread(block)

    @JvmStatic
    fun runOnUiThread(block: () -> Unit) = runOnMainThread(block)

    /** Runs the block and logs what it throws instead of passing it on. */
    @JvmStatic
    fun safeRun(block: () -> Unit) {
        try {
            block()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /** Runs the block on a background thread. */
    @JvmStatic
    fun runInBackground(block: () -> Unit) = execute(block)

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()

    /** True for a text of digits only. */
    @JvmStatic
    fun isNumeric(text: CharSequence?): Boolean = !text.isNullOrEmpty() && text.all { it.isDigit() }

    /** Logs when a value that the work needs (a user id, say) is empty. */
    @JvmStatic
    fun check(value: String?) {
        if (value.isNullOrEmpty()) {
            Log.w("ThreadUtils", "empty value", Throwable())
        }
    }

    /** Logs when the given work thread is the main thread, where work must not run. */
    @JvmStatic
    fun checkThread(thread: Thread?) {
        if (thread == Looper.getMainLooper().thread) {
            Log.w("ThreadUtils", "work on the main thread", Throwable())
        }
    }
}
