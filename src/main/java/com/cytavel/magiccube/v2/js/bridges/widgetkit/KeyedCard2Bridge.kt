/*
 * Value-returning form of a keyed bridge. It builds a WKJSBridgeProto from the first argument and
 * returns the wrapped ICardJSBridge2's handleProto result to the script. Its lifecycle overrides
 * come from KeyedCardBridge.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

internal class KeyedCard2Bridge(
    private val key: String,
    clz: Class<out ICardJSBridge2>
) : KeyedCardBridge(key, clz), IWKBridge {


    /**
     * Created by reflection on first invoke, which needs an accessible no-argument constructor.
     */
    private val cardBridge2: ICardJSBridge2 by lazy {
        clz.newInstance()
    }

    override fun getBridgeName(): String {
        return key
    }


    override fun invoke(bridgeContext: BridgeContext, jsObject: IWKJSObject?, array: IWKJSArray?): Any? {
        // The context, card and config checks apply only when the wrapped bridge reports enabled.
        // Card data and a non-empty argument array are required either way, and any failed check
        // returns null.
        if (cardBridge2.isEnabled()) {
            if (!isContextSupported()) {
                return null
            }
            if (card == null) {
                return null
            }
            if (config == null) {
                return null
            }
        }
        if (cardData == null) {
            return null
        }
        if (array?.isEmpty() == true) {
            return null
        }
        // A null array passes the checks and yields a proto with null object and array fields.
        val jsFunction = array?.getObject(0)
        val bizName = jsFunction?.toJSONObject()
        val proto = WKJSBridgeProto(getBridgeName(), bizName, jsFunction, this, array?.toJSONArray(), array)
        return cardBridge2.handleProto(proto)
    }


}
