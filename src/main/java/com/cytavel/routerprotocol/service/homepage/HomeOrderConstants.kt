/*
 * String keys for order cards, plus refreshProgressOrders as a package-qualified string; callers
 * match them by exact value, so changing a value breaks those matches.
 */
package com.cytavel.routerprotocol.service.homepage

/**
 * 订单（order card）相关常量
 */
object HomeOrderConstants {
    const val homeOrder1 = "home_order_1"
    const val homeOrder2 = "home_order_2"

    const val homeOrder6 = "home_order_6"
    const val homeOrder61 = "home_order_61"
    const val homeOrder5 = "home_order_5"
    const val homeOrder0 = "home_order_0"

    const val homeOrder24 = "home_order_24"

    const val refreshProgressOrders = "com.cytavel.homepage.refresh_progress_orders"
}
