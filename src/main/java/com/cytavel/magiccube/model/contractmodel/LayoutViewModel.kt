package com.cytavel.magiccube.model.contractmodel

/**
 * A container node ("view" or "list") and, for the root, the style's script.
 */
class LayoutViewModel : BaseViewModel() {
    var children: List<BaseViewModel> = emptyList()

    /** "row" or "column". */
    var orientation: String? = null
    var nestedScrolling: Boolean = false
    var version: String? = null
    var scrollTop: Boolean? = null

    /** For lists: the expression of the item list. */
    var dataSource: Any? = null

    /** The root's script: an object with the card's data and lifecycle functions. */
    var logic: String? = null
    var jsLifecycle: Boolean = false

    fun enableJSLifecycle(): Boolean = jsLifecycle
}
