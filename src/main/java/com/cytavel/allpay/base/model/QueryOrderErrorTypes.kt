package com.cytavel.allpay.base.model

/**
 * Why an order query ended without the order paid.
 */
enum class QueryOrderErrorTypes(val errorCode: Int, val errorMsg: String) {
    ORDER_QUERY_ERROR(-1, "订单查询失败"),
    ORDER_QUERY_TIMEOUT(-2, "订单查询超时"),
    NOT_LOGIN(-5, "请先登录")
}
