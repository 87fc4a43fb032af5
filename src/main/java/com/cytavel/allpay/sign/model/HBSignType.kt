package com.cytavel.allpay.sign.model

/**
 * The sign flows, by the type the sign page and the sign URL name them with.
 */
enum class HBSignType(val type: String) {
    BALANCE("balance"),
    SIGN_CHANNEL_ALI("sign_channel_ali"),
    SIGN_CHANNEL_CMB("sign_channel_cmb"),
    SIGN_CHANNEL_CUQP("sign_channel_cuqp"),
    SIGN_CHANNEL_DOUYIN("sign_channel_douyin"),
    SIGN_CHANNEL_WECHAT_SCORE("sign_channel_wechat_score"),
    SIGN_ZHI_MA_PAY_AFTER_USE("sign_zhi_ma_pay_after_use"),
    PRE_AUTH_FREEZE("pre_auth_freeze"),
    WX_PAY_SCORE_CONFIRM_JL("wx_pay_score_confirm_jl")
}
