package com.cytavel.magiccube.utils

/**
 * The key a downloaded file (style, animation) is cached under: the MD5 of its URL.
 */
object CacheKeyUtils {

    @JvmStatic
    fun getCacheKey(url: String): String = Md5Utils.md5(url) ?: url.hashCode().toString()
}
