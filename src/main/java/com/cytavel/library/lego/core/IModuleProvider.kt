package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity

/**
 * Makes the module (card) that shows a server module, or null when it has none for it.
 */
interface IModuleProvider<T> {
    fun getModule(entity: ModuleEntity?): T?
}
