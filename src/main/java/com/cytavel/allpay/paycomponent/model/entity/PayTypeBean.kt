package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * One pay type of the cashier. [userName] (a WeChat mini program) or [indirectAppId] (an Alipay
 * mini program) send the payment through a mini program at [path]; [installExtendInfo] names an
 * app the channel needs.
 */
class PayTypeBean : Serializable {
    var channelCode: String? = null
    var userName: String? = null
    var indirectAppId: String? = null
    var path: String? = null
    var installExtendInfo: String? = null
    var extension: Map<String, Any?>? = null
}
