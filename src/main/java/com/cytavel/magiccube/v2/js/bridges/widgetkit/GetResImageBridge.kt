/*
 * Bridge that reports itself disabled; when handled, it resolves its first string argument through
 * getStringOrEmpty and returns that value.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

class GetResImageBridge: ICardJSBridge2 {

    companion object {
        const val NAME = "getResImage"
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun handleProto(proto: IJSBridgeProto): Any? {
        return proto.optString(0)?.let { return proto.getStringOrEmpty(it) }
    }
}
