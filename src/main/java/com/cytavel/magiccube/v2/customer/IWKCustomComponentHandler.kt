package com.cytavel.magiccube.v2.customer

/** A component's node as the component reads it. */
interface IWKCustomComponentHandler {
    /** The node's attribute, its template expressions resolved; null when absent. */
    fun getAttribute(name: String): String?
}
