/*
 * Starts a pay-with-sign flow from the "payAndSign" call. It parses the nested "params" object
 * into a PayWithSignModelV2, finds the hosting Activity and hands both to AllPayManager. Missing
 * params, a model that fails to parse or no Activity each end in callError with code -1. Otherwise
 * the result arrives later through PayAndSignCallback.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.allpay.AllPayManager
import com.cytavel.allpay.paycomponent.model.entity.PayWithSignModelV2
import com.cytavel.magiccube.utils.ContextUtils2
import com.cytavel.publicbundle.json.JsonParser

class PayAndSignBridge : ICardJSBridge {

    companion object {
        const val NAME = "payAndSign"
    }

    override fun bind(proto: IJSBridgeProto) {
        val params = proto.params?.optJSONObject("params")

        if (params == null) {
            proto.callError(-1, "入参不可用", null)
            return
        }

        val model = JsonParser.fromJson(
            params.toString(),
            PayWithSignModelV2::class.java
        )
        if (model == null) {
            proto.callError(-1, "入参不可用", null)
            return
        }

        val act = ContextUtils2.findActivity(proto.getContext())
        if (act == null) {
            proto.callError(-1, "上下文错误", null)
            return
        }

        AllPayManager.payWithSign(act, model, PayAndSignCallback(act, proto))
    }
}
