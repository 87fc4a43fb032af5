package com.cytavel.userbundle.business.orderlist.model

/**
 * A row of an order's content area: an icon, a text, or both.
 */
class OrderContentItem {
    var icon: String = ""
    var text: String = ""

    fun isEmpty(): Boolean = icon.isEmpty() && text.isEmpty()
}
