package com.cytavel.library.lego.utils

import android.graphics.Color
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Reads the colours the server gives cards, and the tag a DSL row's data carries for its source.
 */
object ColorParser {

    /**
     * The colour of a "#RRGGBB" or "#AARRGGBB" string; -1 when none or not a colour.
     */
    @JvmStatic
    fun parseColor(color: String?, key: String? = null): Int {
        if (color.isNullOrBlank()) return -1
        return try {
            Color.parseColor(color.trim())
        } catch (e: IllegalArgumentException) {
            LegoLogger.error(key ?: "", "bad color $color", e)
            -1
        }
    }

    @JvmStatic
    fun getDataSourceType(source: LegoDataSource): String = when (source) {
        LegoDataSource.NET_DATA_SOURCE -> "net"
        LegoDataSource.CACHE_DATA_SOURCE -> "cache"
        LegoDataSource.FILL_DATA_SOURCE -> "fill"
    }
}
