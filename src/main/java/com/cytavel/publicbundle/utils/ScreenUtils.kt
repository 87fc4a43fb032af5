package com.cytavel.publicbundle.utils

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics

/**
 * Screen sizes in pixels.
 */
object ScreenUtils {

    private fun metrics(context: Context?): DisplayMetrics =
        context?.resources?.displayMetrics ?: Resources.getSystem().displayMetrics

    @JvmStatic
    fun getScreenWidth(context: Context?): Int = metrics(context).widthPixels

    @JvmStatic
    fun getScreenHeight(context: Context?): Int = metrics(context).heightPixels

    /**
     * The left and right page margins together (7.5 dp each).
     */
    @JvmStatic
    fun getScreenPadding(context: Context?): Int = (15 * metrics(context).density + 0.5f).toInt()

    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = systemDimension(context, "status_bar_height")

    @JvmStatic
    fun getNavigationBarHeight(context: Context?): Int = systemDimension(context, "navigation_bar_height")

    private fun systemDimension(context: Context?, name: String): Int {
        val resources = context?.resources ?: Resources.getSystem()
        val id = resources.getIdentifier(name, "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
