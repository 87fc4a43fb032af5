package com.cytavel.networking.http.core

/**
 * Base of the request models posted to the gateway; the converter adds "action" and the token.
 */
open class BaseApiModel {

    private var sysTag: String? = null

    /**
     * Names the server the request is meant for; sent as "__sysTag".
     */
    fun set__sysTag(tag: String) {
        sysTag = tag
    }

    fun get__sysTag(): String? = sysTag
}
