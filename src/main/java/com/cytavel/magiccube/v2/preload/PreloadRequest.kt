package com.cytavel.magiccube.v2.preload

import android.content.Context
import com.cytavel.magiccube.utils.Md5Utils

/**
 * A card to prepare: its style url and data; the prepared card is kept under [cacheKey] when
 * [shouldCache] is set.
 */
class PreloadRequest @JvmOverloads constructor(
    val url: String,
    val data: HashMap<String, Any?>,
    val shouldCache: Boolean = true,
    val context: Context? = null
) {
    /** The same key as StylePreloader's lookups by url and data. */
    val cacheKey: String? =
        if (url.isBlank() || data.isEmpty()) null else Md5Utils.sign("$data", url)
}
