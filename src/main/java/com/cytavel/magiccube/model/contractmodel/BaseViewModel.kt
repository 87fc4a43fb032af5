package com.cytavel.magiccube.model.contractmodel

/**
 * One node of a DSL layout: its type, id, layout style and the raw attributes, whose values may
 * hold template expressions such as "${title}".
 */
open class BaseViewModel {
    var type: String = ""
    var id: String? = null

    /** Size, spacing, colours and visibility ("width", "margin", "backgroundColor", "visible"...). */
    var layout: Map<String, Any?>? = null

    /** Every attribute of the node as written in the style. */
    var attrs: Map<String, Any?> = emptyMap()

    /** The url handed to the click listener when the node is tapped. */
    var click: Any? = null

    /** The name of the script's function called when the node is tapped. */
    var event: String? = null
}
