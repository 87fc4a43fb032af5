/*
 * Keeps module lists read from ModuleCache, keyed by page key, so a page can pick them up once.
 * preloadModules reads and stores a list, and takePreloadModules removes and returns it, or
 * returns null when none was stored.
 */
package com.cytavel.library.lego.service.cache

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.engine.service.IPreLoadDataService
import com.cytavel.library.lego.engine.support.cache.ModuleCache

object ModuleCacheStore : IPreLoadDataService {

    private val moduleCache = HashMap<String, List<ModuleEntity>>()

    override fun preloadModules(context: Context, pageKey: String) {
        val cacheList = ModuleCache(context, pageKey).readModules()
        moduleCache[pageKey] = cacheList
    }

    override fun takePreloadModules(pageKey: String): List<ModuleEntity>? {
        return moduleCache.remove(pageKey)
    }
}
