package com.cytavel.magiccube.parser.engine

import android.graphics.Color

object ColorParser {
    /** "#RRGGBB", "#AARRGGBB" or a colour name; transparent when it can't be read. */
    @JvmStatic
    fun parseColor(color: String?): Int {
        if (color.isNullOrBlank()) return Color.TRANSPARENT
        return try {
            Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            Color.TRANSPARENT
        }
    }
}
