package com.cytavel.allpay.sign.model

/**
 * Messages of the no-password-payment (PFP) sign failures.
 */
enum class PFPErrorMsg(val message: String) {
    OTHER("签约失败"),
    NOT_SUPPORT("暂不支持该签约渠道"),
    NOT_LOGIN("请先登录"),
    USER_CANCEL("已取消签约"),
    TIMEOUT("签约结果查询超时，请稍后查看")
}
