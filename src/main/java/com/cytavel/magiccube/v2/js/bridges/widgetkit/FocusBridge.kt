/*
 * Gives input focus to an edit-text widget named by the script's "nodeId". bind checks, in order,
 * that the id is not blank, that the node exists and that its widget is an EditTextWidget. Each
 * failed check answers with error -1 and its own message. Success is reported only after the
 * posted focus request has run.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.parser.widget.EditTextWidget
import com.cytavel.magiccube.utils.FocusUtils
import com.cytavel.magiccube.v2.log.CardLogger

/**
 * 获取焦点
 */
class FocusBridge : ICardJSBridge {

    companion object {
        const val bridgeName = "focus"
    }

    override fun isEnabled(): Boolean = super.isEnabled()

    override fun bind(proto: IJSBridgeProto) {
        // 获取参数
        val nodeId = proto.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            CardLogger.e("WKFocusBridge  api 必须设置 nodeId！")
            proto.callError(-1, "nodeId 为空", null)
            return
        }
        val node = proto.getNode(nodeId)
        if (node == null) {
            proto.callError(-1, "找不到对应节点!", null)
            return
        }
        // A node whose widget is of any other type, such as a DatePickerWidget, fails here.
        val widget = node.widget as? EditTextWidget
        if (widget == null) {
            proto.callError(-1, "widget获取失败!", null)
            return
        }
        // The bridge runs on the script's thread; the view is focused on the main thread.
        proto.post {
            FocusUtils.requestFocus(widget.view)
            // Calling success inside the posted block means the script learns of success only
            // after focus has been requested.
            proto.callSuccess(null)
        }
    }

    override fun onCreate() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

}
