package com.cytavel.allpay.base.model.api

import com.cytavel.networking.http.core.BaseApiModel

/**
 * Query of one order by [guid]; the poller sets [action], the operation it is sent as.
 */
class QueryOrderRequest : BaseApiModel() {
    var action: String = ""
    var guid: String? = null
}
