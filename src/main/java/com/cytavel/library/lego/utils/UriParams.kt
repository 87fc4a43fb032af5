package com.cytavel.library.lego.utils

import android.net.Uri

/**
 * A page URI's query parameter, "" when it has none.
 */
fun Uri?.getQueryParam(name: String): String {
    if (this == null || isOpaque) return ""
    return getQueryParameter(name) ?: ""
}

/**
 * A page URI's query parameters, or null when it has none.
 */
fun Uri?.getQueryParams(): Map<String, Any>? {
    if (this == null || isOpaque) return null
    val names = queryParameterNames
    if (names.isEmpty()) return null
    val params = HashMap<String, Any>()
    for (name in names) {
        getQueryParameter(name)?.let { params[name] = it }
    }
    return params
}
