package com.cytavel.library.lego.module.provider

import com.cytavel.library.lego.api.model.ModuleEntity
import com.cytavel.library.lego.core.IModuleProvider
import com.cytavel.library.lego.protocol.ICard

/**
 * Asks the footer provider first, so that no other provider can replace the footer card.
 */
class FooterWrapperProvider(
    private val provider: IModuleProvider<ICard>,
    private val footerProvider: IModuleProvider<ICard>
) : IModuleProvider<ICard> {
    override fun getModule(entity: ModuleEntity?): ICard? {
        return footerProvider.getModule(entity) ?: provider.getModule(entity)
    }
}
