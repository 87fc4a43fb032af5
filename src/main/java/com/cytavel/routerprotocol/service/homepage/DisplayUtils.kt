package com.cytavel.routerprotocol.service.homepage

import android.content.Context
import android.content.res.Resources

object DisplayUtils {

    /**
     * The system's status bar height in pixels, 0 when the system does not name one.
     */
    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    fun dp2px(dp: Float): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
