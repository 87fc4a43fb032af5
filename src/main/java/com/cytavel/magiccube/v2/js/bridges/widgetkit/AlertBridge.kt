/*
 * Shows a native alert described by the script's first argument and reports each button press back
 * to the script. The descriptor is parsed right away, and its click listener calls the object's
 * onClickButton with the button index. Showing the alert is deferred onto the card's style state
 * and then gated by the context check.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.click.dialog.AlertDescriptor
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeResult
import org.json.JSONArray

class AlertBridge : BridgeBase(), IWKVoidBridge {

    override fun getBridgeName(): String = "alert"


    override fun call(bridgeContext: BridgeContext, jsObject: IWKJSObject?, array: IWKJSArray?) {

        if (array == null || array.isUndefined() || array.isNull()) {
            return
        }
        val jsFunction = array.getObject(0) ?: return
        if (jsFunction.isNull() || jsFunction.isUndefined()) {
            return
        }
        // Each button click sends a one-element array holding that button's index; for example,
        // the button with index 1 sends [1].
        val descriptor = AlertDescriptor.parse(jsFunction).apply {
            setOnButtonClickListener(object : AlertDescriptor.IOnButtonClickListener {
                override fun onButtonClick(index: Int, buttonDesc: AlertDescriptor.ButtonInfo) {
                    val params = JSONArray().apply {
                        put(index)
                    }
                    array.post {
                        sendClick(bridgeContext, jsFunction, params)
                    }
                }

                private fun sendClick(main: BridgeContext, jsObj: IWKJSObject, params: JSONArray) {
                    // A click that arrives after the host is closed is dropped, so no call is made
                    // into a closed host.
                    if (main.isClosed) {
                        return
                    }
                    jsObj.callFunction("onClickButton", JSBridgeResult(main.jsContext, params, null))
                }
            })
        }

        // If card or its style state is null, the alert is never shown. The context check runs
        // only when the posted runnable executes.
        card?.styleState?.post(Runnable {
            showAlert(descriptor)
        })
    }

    private fun showAlert(descriptor: AlertDescriptor) {
        if (!isContextSupported()) {
            return
        }
        config?.loading?.showAlert(descriptor)
    }

}
