/*
 * Resolves a script "callMethod" request to a custom bridge named by its "name" parameter and
 * hands the request to that bridge. Lookup tries the registry's global bridges first, then this
 * instance's cache, then a router service lookup by name; a router hit is cached for later calls.
 * The lifecycle hooks do nothing.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge
import com.cytavel.router.HelloRouter

class CallMethodBridge: ICardJSBridge {

    companion object {
        const val bridgeName = "callMethod"
    }

    private val globalBridges = BridgeRegistry.getGlobalBridges()
    private val cachedBridges = mutableMapOf<String, IWKGlobalCustomJSBridge>()

    override fun isEnabled(): Boolean = super.isEnabled()

    private fun loadBridge(methodName: String): IWKGlobalCustomJSBridge? {
        return HelloRouter.getServiceByName(IWKGlobalCustomJSBridge::class.java, methodName)
    }

    override fun bind(proto: IJSBridgeProto) {
        // Without params the call returns with no success or error sent back to the script.
        val jsonInfo = proto.params ?: return
        val methodName = jsonInfo.optString("name")
        if (methodName.isNullOrEmpty()) {
            proto.callError(-1, "methodName is empty", null)
            return
        }
        var bridge = globalBridges[methodName]
        if (bridge == null) {
            bridge = cachedBridges[methodName]
        }
        if (bridge == null) {
            bridge = loadBridge(methodName)
            if (bridge != null) {
                cachedBridges[methodName] = bridge
            }
        }
        // When all three lookups miss, the script gets no reply at all.
        bridge?.handle(proto)
    }

    override fun onCreate() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

}
