/*
 * Runs the "payment" JS call. It checks the context, the Activity and the config, reads the first
 * argument object, turns its "params" map into an AllPayCoreModel and starts AllPayManager.pay.
 * Any failed precondition returns without a JS callback. The argument object goes to
 * PaymentResultCallback, so the outcome is delivered to its success or error function.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.alibaba.fastjson.JSONObject
import com.cytavel.allpay.AllPayManager
import com.cytavel.allpay.paycomponent.model.entity.AllPayCoreModel
import com.cytavel.allpay.paycomponent.model.entity.OrderInfoBean
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.publicbundle.json.JsonParser

/**
 * JSBridge name "payment"
 */
class PaymentBridge : BridgeBase(), IWKVoidBridge {

    override fun getBridgeName(): String = "payment"

    override fun call(main: BridgeContext, jsObject: IWKJSObject?, array: IWKJSArray?) {
        if (!isContextSupported()) return
        val act = activity ?: return
        if (!ActivityUtils.isAlive(act)) return
        config ?: return
        val messageData = array
            ?.getObject(0) ?: return
        if (messageData.isNull() || messageData.isUndefined()) return

        val paramsMap = messageData.getMap("params") ?: hashMapOf()
        // The map is written to a JSON string with fastjson and then parsed back, so a missing
        // "params" gives a model built from an empty object.
        val allPayModel = JsonParser.fromJson(JSONObject.toJSONString(paramsMap), AllPayCoreModel::class.java)
        paramsMap["payList"]
            ?.also { payList ->
                val orderList = JsonParser.fromJsonList(
                    JSONObject.toJSONString(payList),
                    OrderInfoBean::class.java
                )
                // return@also leaves only this lambda, so an empty payList still lets the payment
                // start, with the model as parsed from params.
                if (orderList.isNullOrEmpty()) return@also
                allPayModel.setOrderInfoBean(orderList)
            }
        AllPayManager.pay(
            act,
            allPayModel,
            PaymentResultCallback(main, act, this, messageData)
        )
    }

}
