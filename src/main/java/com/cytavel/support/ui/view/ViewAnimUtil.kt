package com.cytavel.support.ui.view

import android.view.View
import androidx.core.content.ContextCompat

/**
 * View helpers: showing and hiding a view, and resources read through its context.
 */
object ViewAnimUtil {

    private val mainHandler by lazy { android.os.Handler(android.os.Looper.getMainLooper()) }

    /** Runs the block on the main thread once a view's running animation has had its time (300 ms). */
    @JvmStatic
    fun postDelayed(block: () -> Unit) {
        mainHandler.postDelayed(block, 300L)
    }

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun gone(view: View) = hide(view)

    @JvmStatic
    fun isShown(view: View): Boolean = view.visibility == View.VISIBLE

    @JvmStatic
    fun isGone(view: View): Boolean = view.visibility == View.GONE

    /** After a page's fetch succeeded: the view shows. */
    @JvmStatic
    fun onFetchSuccess(view: View) = show(view)

    /** After a page's fetch failed: the view keeps showing what it had. */
    @JvmStatic
    fun onFetchFailed(view: View) = show(view)

    @JvmStatic
    fun getString(view: View, stringRes: Int): String = view.context.getString(stringRes)

    @JvmStatic
    fun getColor(view: View, colorRes: Int): Int = ContextCompat.getColor(view.context, colorRes)
}
