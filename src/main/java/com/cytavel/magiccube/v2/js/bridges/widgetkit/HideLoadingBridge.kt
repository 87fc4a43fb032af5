/*
 * Hides the card's loading indicator on the JS "hideLoading" call, and does nothing when there is
 * no config or no loading object.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.click.ILoading
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class HideLoadingBridge : BridgeBase(), IWKVoidBridge {

    override fun call(main: BridgeContext, jsObject: IWKJSObject?, array: IWKJSArray?) {
        val config = config ?: return
        val loading = config.loading ?: return
        // The work is posted to the style state, so the support check in hideIfLoading runs when
        // the task executes, not when the call arrives.
        card?.styleState?.post { hideIfLoading(loading) }
    }

    private fun hideIfLoading(loading: ILoading) {
        // 检查是否允许执行这个 jsbridget
        if (!isContextSupported()) return
        loading.hideLoading()
    }

    override fun getBridgeName(): String = "hideLoading"

}
