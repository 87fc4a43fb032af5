package com.cytavel.bundlelibrary.util

import android.content.Context
import android.content.res.Configuration

/**
 * Pages lay out at the app's own text size: the base context is wrapped to a font scale of 1,
 * whatever the system's font size.
 */
object ContextWrapperUtils {
    @JvmStatic
    fun wrap(context: Context): Context {
        val config = Configuration(context.resources.configuration)
        if (config.fontScale == 1f) return context
        config.fontScale = 1f
        return context.createConfigurationContext(config)
    }
}
