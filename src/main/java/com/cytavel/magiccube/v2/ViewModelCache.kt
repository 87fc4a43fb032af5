/*
 * Keeps up to 64 parsed styles by url in an LruCache, which drops the least recently used style
 * beyond that.
 */
package com.cytavel.magiccube.v2

import android.util.LruCache
import com.cytavel.magiccube.model.StyleModel

/**
 * Parsed styles in memory, by style url.
 */
object ViewModelCache {
    private val cache = LruCache<String, StyleModel>(64)

    @JvmStatic
    fun get(url: String): StyleModel? = cache.get(url)

    @JvmStatic
    fun put(url: String, model: StyleModel) {
        cache.put(url, model)
    }
}
