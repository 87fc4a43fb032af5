package com.hello.pet.support.utils

import android.net.Uri

/**
 * The parts of a page URL: its path and its query parameters.
 */
object UrlUtils {
    fun getUrlPath(url: String?): String = if (url.isNullOrEmpty()) "" else Uri.parse(url).path ?: ""

    /** The query parameters in their order; a repeated name keeps its first value. */
    fun getUrlParams(url: String?): Map<String, String> {
        if (url.isNullOrEmpty()) return emptyMap()
        val uri = Uri.parse(url)
        if (uri.isOpaque) return emptyMap()
        val params = LinkedHashMap<String, String>()
        for (name in uri.queryParameterNames) {
            params[name] = uri.getQueryParameter(name) ?: ""
        }
        return params
    }
}
