/*
 * Handles "closeAndRouter": it navigates through the starter's router to a URL, then runs the
 * config's customer operation handler. It requires an Activity context and a config. A non-String
 * first argument skips navigation but still runs the handler; a missing one stops before both.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import android.app.Activity
import com.cytavel.magiccube.v2.configs.MagicCube
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class CloseAndRouterBridge : BridgeBase(), IWKVoidBridge {

    override fun getBridgeName(): String = "closeAndRouter"

    override fun call(main: BridgeContext, jsObject: IWKJSObject?, params: IWKJSArray?) {
        if (!isContextSupported()) return
        if (context !is Activity) return
        val config = this.config ?: return
        val url = params?.get(0) ?: return
        if (url is String) {
            MagicCube.starter.router?.navigator(url)
        }
        config.callbacks?.customerOperationHandler?.handle()
    }
}
