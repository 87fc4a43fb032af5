package com.cytavel.magiccube.widget

import android.content.Context
import com.cytavel.magiccube.v2.customer.IWKCustomComponentHandler
import com.cytavel.magiccube.v2.customer.IWKCustomComponentHandlerInjector
import com.cytavel.magiccube.v2.customer.IWKGlobalComponentService

/**
 * Component "c_Wukong": a card inside a card. It shows the style at its "c-url" attribute with
 * its node's data (a map), else the data around it.
 */
class WKWukongComponent : IWKGlobalComponentService<MagicBoxLayout>, IWKCustomComponentHandlerInjector {

    private var layout: MagicBoxLayout? = null
    private var handler: IWKCustomComponentHandler? = null
    private var shown: Pair<String, Any?>? = null

    override fun createView(context: Context): MagicBoxLayout = MagicBoxLayout(context).also { layout = it }

    override fun injectCustomComponentHandler(handler: IWKCustomComponentHandler) {
        this.handler = handler
    }

    @Suppress("UNCHECKED_CAST")
    override fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {
        val url = handler?.getAttribute("c-url") ?: return
        val cardData = (data as? Map<String, Any?>) ?: (scopeData as? Map<String, Any?>) ?: emptyMap()
        if (shown == url to cardData) return
        shown = url to cardData
        layout?.loadWithStyleUrl(url, HashMap(cardData))
    }

    override fun release() {
        layout?.release()
        shown = null
    }
}
