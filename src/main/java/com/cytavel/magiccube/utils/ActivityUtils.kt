package com.cytavel.magiccube.utils

import android.app.Activity

object ActivityUtils {
    /** Whether the activity is neither finishing nor destroyed. */
    @JvmStatic
    fun isAlive(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed
}
