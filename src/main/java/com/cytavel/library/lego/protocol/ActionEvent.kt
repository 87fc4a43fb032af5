package com.cytavel.library.lego.protocol

/**
 * An event a card sends to the page: its action name and data.
 */
class ActionEvent(val action: String?, val data: Any? = null)
