package com.cytavel.support.view.ext

import android.view.View
import androidx.core.content.ContextCompat

/**
 * View helpers: resources read through a view's context.
 */
object ViewAnimUtil {
    fun getColor(view: View, colorRes: Int): Int = ContextCompat.getColor(view.context, colorRes)

    fun getString(view: View, stringRes: Int): String = view.context.getString(stringRes)
}
