/*
 * Looks up a card in the router's service registry by the entity's module key. A null entity, or a
 * null or empty key, returns null without asking the router.
 */
package com.cytavel.library.lego.module.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard
import com.cytavel.router.HelloRouter

/**
 * The cards registered as ICard services under their module key.
 */
class DefaultModuleProvider : IModuleProvider<ICard> {
    override fun getModule(entity: ModuleEntity?): ICard? {
        val key = entity?.moduleKey
        if (key.isNullOrEmpty()) return null
        return HelloRouter.getServiceByName(ICard::class.java, key)
    }
}
