/*
 * Forwards the first argument of a script "callNative" call, as a map, to the host's
 * callNativeListener. The call stops silently if the context is unsupported, the config is absent
 * or there is no first object. Dispatch is first posted on the card's styleState and then moved
 * onto the main thread.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.log.CardLogger

class CallNativeBridge : BridgeBase(), IWKVoidBridge {

    override fun getBridgeName(): String = "callNative"

    override fun call(main: BridgeContext, jsObject: IWKJSObject?, params: IWKJSArray?) {
        if (!isContextSupported()) return
        val config = this.config ?: return
        val dataJsObj = params?.getObject(0) ?: return
        // A null map becomes an empty one, so the listener still fires, receiving {}.
        val map: HashMap<String, Any> = dataJsObj.map ?: hashMapOf()
        CardLogger.e("callNative >> $map")

        // If card or styleState is null, nothing is dispatched.
        card?.styleState?.post {
            dispatchCallNative(config, map)
        }
    }

    private fun dispatchCallNative(config: CubeConfig, map: HashMap<String, Any>) {
        ThreadUtils.runOnMainThread {
            config.callbacks?.callNativeListener?.onCallNative(map)
        }
    }
}
