package com.cytavel.userbundle.business.orderlist.model

/**
 * One order of the list; businessParams carries the "url" of its detail page.
 */
class Order {
    var orderId: String = ""
    var businessType: String = ""
    var businessText: String = ""
    var statusText: String = ""
    var businessParams: Map<String, Any>? = null
}
