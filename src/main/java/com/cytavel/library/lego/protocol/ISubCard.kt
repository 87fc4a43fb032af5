package com.cytavel.library.lego.protocol

import com.cytavel.library.lego.core.ILayoutBinder

/**
 * A card shown inside another card, with its own change listener.
 */
interface ISubCard : ILayoutBinder {
    fun getChangeListener(): ISubCardChangeListener?

    fun setChangeListener(listener: ISubCardChangeListener?)

    fun notifyAttached()

    fun notifyDetached()
}
