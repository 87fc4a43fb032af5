package com.cytavel.library.lego.utils

import com.cytavel.library.lego.protocol.ActionEvent

/**
 * Reads the page events cards send: their name and the card key they name.
 */
object ActionUtils {

    @JvmStatic
    fun isValid(event: ActionEvent?): Boolean = !event?.action.isNullOrBlank()

    @JvmStatic
    fun isNamed(event: ActionEvent?, name: String): Boolean = event?.action == name

    /** The "key" of the event's data. */
    @JvmStatic
    fun getKey(event: ActionEvent?): String? = (event?.data as? Map<*, *>)?.get("key")?.toString()
}
