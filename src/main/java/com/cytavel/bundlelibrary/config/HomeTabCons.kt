package com.cytavel.bundlelibrary.config

/**
 * Tags of home tabs that registrations treat apart.
 */
object HomeTabCons {
    /** The orders tab. */
    const val ORDER_TAB_NAME = "order"
}
