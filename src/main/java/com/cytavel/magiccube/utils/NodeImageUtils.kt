package com.cytavel.magiccube.utils

import com.cytavel.magiccube.v2.node.CardNode

object NodeImageUtils {
    /** Records on the node the image it shows and its layout, read back by getNodeAttrById. */
    @JvmStatic
    fun applyToNode(node: CardNode?, src: String, layout: Map<String, Any?>?) {
        node ?: return
        node.attrs["src"] = src
        layout?.let { node.attrs.putAll(it) }
    }
}
