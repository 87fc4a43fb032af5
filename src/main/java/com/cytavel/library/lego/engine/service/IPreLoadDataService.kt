package com.cytavel.library.lego.engine.service

import android.content.Context
import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Reads a page's modules ahead of the page, so that the page can show them at once.
 */
interface IPreLoadDataService {
    fun preloadModules(context: Context, pageKey: String)

    fun takePreloadModules(pageKey: String): List<ModuleEntity>?
}
