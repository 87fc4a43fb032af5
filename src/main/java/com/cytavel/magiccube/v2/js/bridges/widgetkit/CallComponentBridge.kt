/*
 * Forwards a callComponent request to the widget of the node named by nodeId, running it on the UI
 * thread. If nodeId is blank or the node has no widget, the script gets callError code -1 instead.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.log.CardLogger

class CallComponentBridge : ICardJSBridge {

    override fun bind(proto: IJSBridgeProto) {
        val params = proto.params?.optString("nodeId")
        if (params.isNullOrBlank()) {
            CardLogger.e("callComponent api 必须设置 nodeId！")
            proto.callError(-1, "nodeId 为空", null)
            return
        }

        val node = proto.getNode(params)
        val widget = node?.widget
        if (widget == null) {
            proto.callError(-1, "找不到对应节点!", null)
            return
        }
        ThreadUtils.runOnUiThread {
            widget.onJSCallComponent(proto)
        }
    }

    /**
     * The lifecycle hooks are empty because this bridge keeps no state.
     */
    override fun onCreate() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

    companion object {
        const val NAME = "callComponent"
    }
}
