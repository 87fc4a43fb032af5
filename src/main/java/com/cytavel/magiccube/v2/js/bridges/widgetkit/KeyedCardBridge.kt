/*
 * Adapts an ICardJSBridge class to the void bridge interface under a given script name. Each call
 * is checked against context, card, config and card data, then wrapped as a WKJSBridgeProto and
 * passed to bind. The create and resume events are forwarded to the wrapped instance.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

internal open class KeyedCardBridge(
    private val key: String,
    clz: Class<out ICardJSBridge>
) : BridgeBase(), IWKVoidBridge {


    /**
     * Built by reflection the first time it is used, whether by a call or by a lifecycle event.
     */
    private val cardBridge: ICardJSBridge by lazy {
        clz.newInstance()
    }

    override fun getBridgeName(): String {
        return key
    }


    override fun call(bridgeContext: BridgeContext, jsObject: IWKJSObject?, array: IWKJSArray?) {

        if (!isContextSupported()) {
            return
        }
        if (card == null) {
            return
        }
        if (config == null) {
            return
        }
        if (cardData == null) {
            return
        }

        // An empty argument array ends the call, but a null array still reaches bind with null
        // object, JSON and array fields.
        if (array?.isEmpty() == true) {
            return
        }
        val jsFunction = array?.getObject(0)
        // The first argument is passed twice: once as JSON and once as the live object the bridge
        // can call back into.
        val bizName = jsFunction?.toJSONObject()
        val proto = WKJSBridgeProto(getBridgeName(), bizName, jsFunction, this, array?.toJSONArray(), array)
        cardBridge.bind(proto)

    }


    override fun onDestroy() {
        super.onDestroy()
        cardBridge.onPause()
    }

    override fun onCreate() {
        super.onCreate()
        cardBridge.onCreate()
    }

    override fun onResume() {
        super.onResume()
        cardBridge.onResume()
    }


}
