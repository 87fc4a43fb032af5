/*
 * Shows the configured loading indicator with text from the first JS argument, posted onto the
 * card's styleState. Nothing happens without a config, a loading handler or a supported context.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject

class ShowLoadingBridge : BridgeBase(), IWKVoidBridge{

    override fun call(main: BridgeContext, fn: IWKJSObject?, args: IWKJSArray?) {
        val config = config ?: return
        val loading = config.loading ?: return
        if (!isContextSupported()) return
        // Only a String first argument is used, so a number, an object or no argument gives empty
        // text.
        val content = if (args != null && args.length() > 0 && args.get(0) is String) {
            args.get(0).toString()
        } else {
            ""
        }
        card?.styleState?.post{
            // Support is checked again because the block runs later on the styleState queue.
            if (!isContextSupported()) return@post
            loading.showLoading(content)
        }
    }

    override fun getBridgeName(): String {
        return "showLoading"
    }
}
