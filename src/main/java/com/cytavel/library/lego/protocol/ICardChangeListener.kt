package com.cytavel.library.lego.protocol

/**
 * Told when a card shows again or its item count changes.
 */
interface ICardChangeListener {
    fun onCardItemsChanged(card: ICard, count: Int)

    fun onCardChanged(card: ICard)
}
