package com.cytavel.allpay.agentpay.contanst

/**
 * Failures that the pay flow reports to its listener before or beside the server's own codes.
 */
enum class PayErrorTypes(val errorCode: Int, val errorMsg: String) {
    UNKNOWN_ERROR(-1, "支付失败，请稍后重试"),
    PAY_FAIL(-2, "支付失败"),
    USER_CANCEL(-3, "支付已取消"),
    NOT_INSTALL(-4, "未安装对应的支付应用"),
    NOT_LOGIN(-5, "请先登录")
}
