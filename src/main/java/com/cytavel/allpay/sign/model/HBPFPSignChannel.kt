package com.cytavel.allpay.sign.model

/**
 * The no-password-payment sign channels, by the code the sign server uses.
 */
enum class HBPFPSignChannel(val type: String) {
    ALI("ALIPAY"),
    WECHAT_SCORE("WECHAT_SCORE"),
    CMB("CMB"),
    CUQP("CUQP"),
    DOUYIN("DOUYIN")
}
