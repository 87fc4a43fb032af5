package com.cytavel.allpay.base.model.data

/**
 * An order's state; [payStatus] 1 is paid.
 */
class QueryOrderData {
    var payStatus: Int = 0
}
