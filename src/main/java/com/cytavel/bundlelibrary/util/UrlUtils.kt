package com.cytavel.bundlelibrary.util

import android.content.Context

/**
 * Opens a page by its URL through the app's router.
 */
object UrlUtils {

    @JvmStatic
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        RouterBuilder.from(context).url(url).start()
    }
}
