package com.cytavel.allpay.init.entity

/**
 * How a channel's sign results are queried, per flow.
 */
class ChannelQueryConfig {
    var agreementSign: QueryConfig? = null
    var wxPayScoreConfirmJL: QueryConfig? = null

    /** Query timing and the texts shown while querying and after a timeout. */
    class QueryConfig(val failText: String? = null) {
        var retryCount: Int? = null
        var firstQueryDelayMillisecond: Long? = null
        var intervalMillisecond: Long? = null
        var loadingText: String? = null
    }
}
