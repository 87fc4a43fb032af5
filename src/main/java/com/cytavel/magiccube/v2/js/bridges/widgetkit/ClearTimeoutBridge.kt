/*
 * Clears timeouts when a script calls clearTimeout.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

/**
 * Bridge "clearTimeout": drops the card's pending setTimeout callbacks.
 */
class ClearTimeoutBridge : BridgeBase(), IWKVoidBridge {

    override fun call(context: BridgeContext, args: IWKJSObject?, callback: IWKJSArray?) {
        // Cancels under the hash of "setTimeout". Args go unread, so no single timeout can be
        // picked. With no card bound this does nothing.
        card?.styleState?.cancel(SET_TIMEOUT.hashCode())
    }

    override fun getBridgeName(): String = "clearTimeout"

    private companion object {
        const val SET_TIMEOUT = "setTimeout"
    }
}
