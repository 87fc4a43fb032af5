package com.hello.pet.support.utils

import android.view.View

/**
 * Helpers for pages and their views.
 */
object ActivityUtils {
    /** One click action for several views; null views are skipped. */
    fun setViewsClickListener(vararg views: View?, onClick: () -> Unit) {
        views.forEach { it?.setOnClickListener { onClick() } }
    }
}
