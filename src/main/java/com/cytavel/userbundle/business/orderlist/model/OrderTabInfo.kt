package com.cytavel.userbundle.business.orderlist.model

/**
 * A tab of the trip pages: its title and the business it lists.
 */
class OrderTabInfo {
    var title: String = ""
    var businessType: String = ""
}
