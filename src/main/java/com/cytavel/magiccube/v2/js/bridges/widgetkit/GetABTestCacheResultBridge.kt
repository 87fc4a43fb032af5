/*
 * Answers "getABTestCacheResult" with the value that the starter's abTestHandler.fetchAbTest
 * passes to its callback, sent through callSuccess. A missing context returns silently, and
 * missing "params" gives error -1.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

class GetABTestCacheResultBridge: IWKGlobalCustomJSBridge {

    companion object {
        const val bridgeName = "getABTestCacheResult"
    }

    override fun handle(proto: IJSBridgeProtoWrapper) {
        val context = proto.getContext() ?: return
        val json = proto.params
        val params = json?.optJSONObject("params")
        if (params == null) {
            proto.callError(-1, "params is empty!", null)
            return
        }

        val abTestHandler = MagicCube.starter.abTestHandler
        // When no abTestHandler is set, the script gets no reply.
        abTestHandler?.fetchAbTest(context, params) {
            proto.callSuccess(it)
        }
    }
}
