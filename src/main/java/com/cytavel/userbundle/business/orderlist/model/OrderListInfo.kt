package com.cytavel.userbundle.business.orderlist.model

/**
 * A page of orders; lastOrderId asks for the next page.
 */
class OrderListInfo {
    var orderList: List<Order>? = null
    var lastOrderId: String = ""
}
