/*
 * Delivers the payment result to the JS argument object that started the call, by calling its
 * "success" or "error" function on the main thread. Each callback first lets the parent class
 * handle the event. It then drops the result if the bridge context is closed or the Activity is no
 * longer alive, so no call reaches a JS context that has been torn down.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import android.app.Activity
import com.cytavel.allpay.paycomponent.listener.PayResultDetailCallback
import com.cytavel.magiccube.utils.ActivityUtils
import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.js.convert.JsonConverter
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeResult

/**
 * JSBridge name "payment"
 */
internal class PaymentResultCallback(
    private val main: BridgeContext,
    private val activity: Activity,
    private val bridge: PaymentBridge,
    private val jsObject: IWKJSObject
) : PayResultDetailCallback() {

    override fun onSuccess(data: Map<String, Any>) {
        super.onSuccess(data)
        if (main.isClosed) return
        if (!ActivityUtils.isAlive(activity)) return
        ThreadUtils.runOnMainThread {
            // The success payload is {msg, data}, and "data" is added only when the returned map
            // is not empty.
            val resultData = hashMapOf<String, Any?>().also { map ->
                map["msg"] = "支付成功"
                (data.takeUnless(Map<String, Any>::isEmpty)?.run { map["data"] = this })
            }
            bridge.callMethod(
                jsObject,
                "success",
                JSBridgeResult(main.jsContext)
                    .push(JsonConverter.toJSValue(resultData, main.jsContext))
            )
        }
    }

    override fun onFail(errorCode: Int, errorMsg: String) {
        super.onFail(errorCode, errorMsg)
        if (main.isClosed) return
        if (!ActivityUtils.isAlive(activity)) return
        ThreadUtils.runOnMainThread {
            // Only the message reaches JS; errorCode is not passed on.
            bridge.callMethod(
                jsObject,
                "error",
                JSBridgeResult(main.jsContext)
                    .push(errorMsg)
            )
        }
    }

}
