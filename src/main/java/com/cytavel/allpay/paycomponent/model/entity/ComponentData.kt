package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * The pay server's pre-order answer: the channel to pay with, the order number and [payInfo], the
 * order as the channel takes it (an Alipay order string, WeChat pay parameters as JSON, or a
 * cashier URL); [userName] and [path] name the mini program of a mini-program channel.
 */
class ComponentData : Serializable {
    var channel: String? = null
    var tradeNo: String? = null
    var payInfo: String? = null
    var userName: String? = null
    var path: String? = null
}
