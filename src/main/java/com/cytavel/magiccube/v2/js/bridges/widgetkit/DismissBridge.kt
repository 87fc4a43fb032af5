/*
 * Runs the config's customer operation handler for "dismiss". It does so only when the context is
 * supported, is an Activity and a config exists; otherwise it returns silently.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import android.app.Activity
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class DismissBridge : BridgeBase(), IWKVoidBridge {

    override fun getBridgeName(): String = "dismiss"

    override fun call(main: BridgeContext, jsObject: IWKJSObject?, params: IWKJSArray?) {
        if (!isContextSupported()) return
        if (context !is Activity) return
        val config = this.config ?: return

        config.callbacks?.customerOperationHandler?.handle()
    }

}
