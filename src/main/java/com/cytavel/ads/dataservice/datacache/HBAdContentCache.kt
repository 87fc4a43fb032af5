package com.cytavel.ads.dataservice.datacache

import com.cytavel.ads.dataservice.model.HBAdSourcesBean
import java.util.concurrent.ConcurrentHashMap

/**
 * The last ads of each ad unit, kept for the process.
 */
object HBAdContentCache {

    private val contents = ConcurrentHashMap<String, HBAdSourcesBean>()

    fun cacheContents(sources: List<HBAdSourcesBean>) {
        sources.forEach { source -> source.impid?.let { contents[it] = source } }
    }

    fun get(adUnitId: String): HBAdSourcesBean? = contents[adUnitId]
}
