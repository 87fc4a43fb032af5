/*
 * Answers the "getNodeAttrById" call by reading the requested attributes from one widget node. The
 * params need a non-blank "nodeId" and a non-empty "attrs" array. Each attribute is looked up on
 * the node's widget through WidgetAttrHelper, and the values found come back together as one JSON
 * object. Every failure path ends in callError with code -1.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.parser.widget.WidgetAttrHelper
import com.cytavel.magiccube.v2.log.CardLogger
import org.json.JSONObject

/**
 * "getNodeAttrById" 就是根据 传入的nodeId 获取wk界面中该节点的属性
 * 例如 这样一个布局，text id = "title"
 * 当使用 "getNodeAttrById"， { nodeId: "title", "attrs": [ "text" ] } 的参数请求数据时，这里将拿到 title对应的 text 数据
 */
class GetNodeAttrBridge: ICardJSBridge {

    companion object {
        const val NAME = "getNodeAttrById"
    }

    override fun bind(proto: IJSBridgeProto) {
        val json = proto.params
        // optString gives an empty string for a missing key, so a missing nodeId and a blank one
        // both reach the run block at the end.
        json
            ?.optString("nodeId")
            ?.takeIf { it.isNotBlank() }
            ?.also { nodeId ->
                proto.getNode(nodeId)?.widget?.also {
                    json
                        ?.optJSONArray("attrs")
                        ?.takeIf { array -> array.length() > 0 }
                        ?.also { array ->
                            val result = JSONObject()
                            for(i in 0 until array.length()) {
                                val attrName = array.optString(i) ?: ""
                                val attr = WidgetAttrHelper.getAttrWithWidget(it, attrName)
                                // Names that are blank or have no value are dropped. With attrs
                                // ["text","foo"] where only text resolves, the result is {"text":
                                // value}.
                                if (attrName.isNotBlank() && attr != null) {
                                    result.put(attrName, attr)
                                }
                            }

                            if (result.length() > 0) {
                                proto.callSuccess(result)
                            } else {
                                proto.callError(-1, "属性列表解析失败 $array", null)
                            }
                        }
                        ?: proto.callError(-1, "attrs 属性列表为空", null) // 未发现属性则异常处理
                }
                    ?: proto.callError(-1, "找不到对应节点!", null)
            }
            ?: kotlin.run {
                // 没有 nodeid 是异常情况啊
                CardLogger.e("getNodeAttrById  api 必须设置 nodeId！")
                proto.callError(-1, "nodeId 为空", null)
            }
    }
}
