package com.cytavel.userbundle.business.orderlist.model

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A page of the user's orders after lastOrderId; empty asks for the first page.
 */
@ActionValue("user.order.list")
class OrderListRequest(var lastOrderId: String = "") : BaseApiModel()
