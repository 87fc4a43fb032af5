/*
 * Reads the host's JS context, closed flag and data map through on every access; nothing is
 * cached.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.js.wrapper.JSBridgeHost
import com.quickjs.JSContext

class BridgeContext(
    val host: JSBridgeHost
) {
    val jsContext: JSContext
        get() = host.getJsContext()

    val isClosed: Boolean
        get() = host.isClosed()
    val data: HashMap<String, Any?>?
        get() = host.getMap("data")
}
