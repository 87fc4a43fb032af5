package com.cytavel.magiccube.v2.customer

import com.cytavel.magiccube.v2.js.bridges.widgetkit.IJSBridgeProtoWrapper

/**
 * A method scripts reach through callMethod by its name (built in, or registered under that name
 * as this interface's service).
 */
interface IWKGlobalCustomJSBridge {
    fun handle(proto: IJSBridgeProtoWrapper)
}
