/*
 * Disabled bridge that, when handled, looks up its first string argument through getString,
 * returning null when that argument is absent.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

class GetResStringBridge: ICardJSBridge2 {

    companion object {
        const val NAME = "getResString"
    }

    override fun isEnabled(): Boolean {
        return false
    }

    override fun handleProto(proto: IJSBridgeProto): Any? {
        return proto.optString(0)?.let {
            return proto.getString(it)
        }
    }
}
