package com.cytavel.library.lego.protocol

/**
 * Answers a card script's request for data: the data, or why there is none.
 */
interface DataNotifier {
    fun onData(data: Map<String, Any>?)

    fun onError(code: Int, msg: String)
}
