/*
 * Handles the removeAllAnimation JS call: it needs a full IJSBridgeProto, a function name and a
 * params object, finds the node named by params.nodeId, and, if that node's widget is a
 * BaseWidget, posts clearAnimators through the proto. Any missing piece makes it return silently.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

class RemoveAllAnimationBridge : IWKGlobalCustomJSBridge {
    override fun handle(proto: IJSBridgeProtoWrapper) {
        val protoExt = proto as? IJSBridgeProto ?: return
        if (proto.funcName == null) return
        val data = proto.params
        val dataObj = data ?: return
        val params = dataObj.optJSONObject("params") ?: return
        val nodeId = params.optString("nodeId")
        val option = protoExt.getNode(nodeId) ?: return
        val widget = option.widget
        if (widget !is BaseWidget) return
        proto.post { widget.clearAnimators() }
    }

    companion object {
        const val REMOVE_ALL_ANIMATION = "removeAllAnimation"
    }
}
