package com.cytavel.library.lego.engine

import android.content.Context

/**
 * What the app gives the lego pages: the common request parameters (uid, lat, lng, city and
 * district codes) and its exposure and click tracking.
 */
interface Initializer {
    fun getCommonParams(context: Context): Map<String, Any?>?

    fun on(category: String, pageId: String, moduleId: String)

    fun onClick(category: String, pageId: String, buttonId: String)
}
