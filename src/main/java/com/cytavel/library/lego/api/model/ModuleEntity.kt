package com.cytavel.library.lego.api.model

/**
 * One module of a page as the server sends it: its key, its card type, its data and, for DSL
 * cards, the style URL.
 */
class ModuleEntity(
    var moduleKey: String? = null,
    var moduleType: Int? = null,
    var moduleData: Any? = null,
    var dslUrl: String? = null,
    var pageKey: String? = null,
    var trackParam: Map<String, Any?>? = null,
    /**
     * The module's header attributes (title and the like); a module that has them is shown with
     * its header.
     */
    var extraAttribute: Map<String, Any?>? = null
) {
    fun withHeader(): Boolean = !extraAttribute.isNullOrEmpty()
}
