/*
 * Clears focus from an EditText widget named by JS. bind reads nodeId from the call's params,
 * resolves the node and its widget, and passes the widget's view to FocusUtils.unFocus. Each
 * failed step reports error code -1 to JS and stops there.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.FocusUtils
import com.cytavel.magiccube.v2.log.CardLogger

class UnFocusBridge : ICardJSBridge {

    companion object {

        const val METHOD_NAME = "unFocus"
    }

    override fun isEnabled(): Boolean {
        return super.isEnabled()
    }

    override fun bind(proto: IJSBridgeProto) {
        val nodeId = proto.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            CardLogger.error("WKUnFocusBridge  api 必须设置 nodeId！")
            proto.callError(-1, "nodeId 为空", null)
            return
        }
        val node = proto.getNode(nodeId)
        if (node == null) {
            proto.callError(-1, "找不到对应节点!", null)
            return
        }
        val widget = node.widget
        if (widget !is EditTextWidget) {
            proto.callError(-1, "widget获取失败!", null)
            return
        }
        val view = widget.view
        // No success callback follows, so JS hears back only when a step fails.
        FocusUtils.unFocus(view)
    }

    override fun onCreate() {
    }

    override fun onResume() {
    }

    override fun onPause() {
    }

}
