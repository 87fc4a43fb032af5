package com.cytavel.library.lego.protocol

/**
 * Told when a sub card comes onto or leaves the page.
 */
interface ISubCardChangeListener {
    fun onSubCardAttached(card: ISubCard)

    fun onSubCardDetached(card: ISubCard)
}
