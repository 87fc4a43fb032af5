/*
 * Reports the current selection of a date-picker widget, found by the script's "nodeId", as a JSON
 * object with a single "date" key. It uses the same validation chain as the focus bridge: blank
 * id, missing node and wrong widget type each answer with error -1. Unlike focus, it answers
 * synchronously on the calling thread.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.parser.widget.DatePickerWidget
import com.cytavel.magiccube.v2.log.CardLogger
import org.json.JSONObject

class GetDatePickerSelectOptionBridge : ICardJSBridge {

    companion object {
        const val bridgeName = "getDatePickerSelectOption"
    }

    override fun isEnabled(): Boolean = super.isEnabled()

    override fun bind(proto: IJSBridgeProto) {
        // 获取参数
        val nodeId = proto.optString("nodeId")
        if (nodeId.isNullOrBlank()) {
            CardLogger.e("getDatePickerSelectOption() api 必须设置 nodeId！")
            proto.callError(-1, "nodeId 为空", null)
            return
        }
        val node = proto.getNode(nodeId)
        if (node == null) {
            proto.callError(-1, "找不到对应节点!", null)
            return
        }
        val widget = node.widget as? DatePickerWidget
        if (widget == null) {
            proto.callError(-1, "widget获取失败!", null)
            return
        }

        val date = widget.getCurrentSelectDate()
        val json = JSONObject()
        // With no selection, date is null and the reply is {"date":0}; otherwise it carries the
        // selection's time value.
        json.put("date", date?.time ?: 0L)
        proto.callSuccess(json)
    }

    override fun onCreate() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

}
