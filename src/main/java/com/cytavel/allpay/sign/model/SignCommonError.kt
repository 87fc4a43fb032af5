package com.cytavel.allpay.sign.model

/**
 * Failure codes of the sign flows.
 */
enum class SignCommonError(val code: Int) {
    OTHER_ERROR(-1),
    UNSUPPORTED_ERROR(-2),
    NOT_INSTALL(-3),
    USER_CANCEL(-4),
    NOT_LOGIN(-5),
    TIMEOUT_ERROR(-6)
}
