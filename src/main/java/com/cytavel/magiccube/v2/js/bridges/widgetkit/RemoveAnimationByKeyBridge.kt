/*
 * Handles the removeAnimationByKey JS call: it needs a full IJSBridgeProto, a function name and a
 * params object, finds the node named by params.nodeId, and, if that node's widget is a
 * BaseWidget, posts removeAnimatorByKey with params.key. A missing key reaches the widget as an
 * empty string; any other missing piece ends the call silently.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.v2.customer.IWKGlobalCustomJSBridge

class RemoveAnimationByKeyBridge : IWKGlobalCustomJSBridge {
    override fun handle(proto: IJSBridgeProtoWrapper) {
        val protoExt = proto as? IJSBridgeProto ?: return
        if (proto.funcName == null) return
        val data = proto.params
        val dataObj = data ?: return
        val params = dataObj.optJSONObject("params") ?: return
        val key = params.optString("key") ?: ""
        val nodeId = params.optString("nodeId")
        val option = protoExt.getNode(nodeId) ?: return
        val widget = option.widget
        if (widget !is BaseWidget) return
        proto.post { widget.removeAnimatorByKey(key) }
    }

    companion object {
        const val REMOVE_ANIMATION_BY_KEY = "removeAnimationByKey"
    }
}
