/*
 * Declares the module manager contract: adding one module, and updating modules from ModuleEntity
 * lists for a data source, with a callback that receives a Boolean.
 */
package com.cytavel.library.lego.core

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.protocol.IModule
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * 模块的管理类，提供模块的生命周期管理，模块事件分发等等功能
 **/
interface IModuleManager<T : IModule> {

    fun addModule(module: T)

    fun updateModules(
        moduleEntities: List<ModuleEntity>,
        dataType: LegoDataSource,
        onlyUpdateCreatedModules: (Boolean) -> Unit
    )

    /**
     * Same as the overload above but adds isNotifyWhileAllCreated, which defaults to true.
     */
    fun updateModules(
        moduleEntities: List<ModuleEntity>,
        dataType: LegoDataSource,
        isNotifyWhileAllCreated: Boolean = true,
        onlyUpdateCreatedModules: (Boolean) -> Unit
    )
}
