package com.cytavel.allpay.sign.model

/**
 * Failures of a pre-authorisation freeze.
 */
enum class ZMFreezeError(val errorCode: Int, val errorMsg: String) {
    UNKNOWN_ERROR(-1, "授权失败"),
    USER_CANCEL(-4, "已取消授权")
}
