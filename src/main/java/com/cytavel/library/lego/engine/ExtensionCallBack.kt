package com.cytavel.library.lego.engine

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Follows a page through its data: the modules as they arrive, before they are composed into
 * cards, each card added, and the end of the fetch.
 */
interface ExtensionCallBack : LegoCallback {
    fun onDataReady(modules: List<ModuleEntity>?, legoDataSource: LegoDataSource) {}

    fun beforeCompose(modules: List<ModuleEntity>?, legoDataSource: LegoDataSource) {}

    fun onModuleAdded(card: ICard) {}
}
