/*
 * Chains providers in constructor order and returns the first non-null card. Once one answers, the
 * later providers are not asked. If none answers, or none is given, the result is null.
 */
package com.cytavel.library.lego.module.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard

/**
 * Asks each provider in turn; the first card made wins.
 */
class CompositeProvider(private vararg val providers: IModuleProvider<ICard>) : IModuleProvider<ICard> {
    override fun getModule(entity: ModuleEntity?): ICard? {
        for (provider in providers) {
            provider.getModule(entity)?.let { return it }
        }
        return null
    }
}
