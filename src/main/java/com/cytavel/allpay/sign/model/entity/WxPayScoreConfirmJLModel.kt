package com.cytavel.allpay.sign.model.entity

/**
 * A WeChat pay-score confirmation: the mini program to open, the channel and the order.
 */
class WxPayScoreConfirmJLModel {
    var userName: String? = null
    var path: String? = null
    var channelCode: String? = null
    var orderVoucherNo: String? = null
}
