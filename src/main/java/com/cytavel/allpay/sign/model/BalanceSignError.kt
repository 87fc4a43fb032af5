package com.cytavel.allpay.sign.model

/**
 * Why a balance sign did not go ahead; HAS_SIGN is an account already signed.
 */
enum class BalanceSignError(val errorCode: Int, val errorMsg: String) {
    SIGN_STATUS_ERROR(-1, "签约状态异常"),
    NOT_LOGIN(-5, "请先登录"),
    HAS_SIGN(-7, "已签约")
}
