package com.cytavel.allpay.paycomponent.model.entity

import java.io.Serializable

/**
 * The order to pay: its trade number, business, amount and the aggregate channel; [composeInfo]
 * is set when the order is paid with a second channel alongside.
 */
class AggregateData : Serializable {
    var channel: String? = null
    var tradeNo: String? = null
    var bizType: String? = null
    var payMoney: String? = null
    var actionOrigin: String? = null
    var extension: Map<String, Any?>? = null
    var composeInfo: ComposeInfo? = null

    class ComposeInfo : Serializable {
        var channelCode: String? = null
    }
}
