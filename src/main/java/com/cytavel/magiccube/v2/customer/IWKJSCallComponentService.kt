package com.cytavel.magiccube.v2.customer

import com.cytavel.magiccube.v2.js.bridges.widgetkit.IJSBridgeProtoWrapper

/** A component that scripts call through callComponent. */
interface IWKJSCallComponentService {
    fun onJSCallComponent(proto: IJSBridgeProtoWrapper)
}
