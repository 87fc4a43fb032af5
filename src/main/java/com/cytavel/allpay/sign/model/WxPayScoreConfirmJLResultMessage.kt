package com.cytavel.allpay.sign.model

/**
 * Messages of the WeChat pay-score confirmation.
 */
enum class WxPayScoreConfirmJLResultMessage(val message: String) {
    SIGN_FAIL("确认失败"),
    UNINSTALL_ERROR("未安装微信"),
    NOT_LOGIN("请先登录"),
    TIMEOUT_ERROR("结果查询超时，请稍后查看"),
    USER_CANCEL("已取消")
}
