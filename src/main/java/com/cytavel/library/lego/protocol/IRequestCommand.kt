package com.cytavel.library.lego.protocol

/**
 * Fetches one card's module data again.
 */
interface IRequestCommand {
    fun requestData(card: ICard)
}
