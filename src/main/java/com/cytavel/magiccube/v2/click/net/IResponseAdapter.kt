package com.cytavel.magiccube.v2.click.net

/** The end of a card's request as the script reports it. */
interface IResponseAdapter {
    fun getResponse(): Map<String, Any?>?
}
