package com.cytavel.platform.balance.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A page of the balance records of a type (null for all) in a date range, after the record
 * [lastGuid] (null for the first page).
 */
@ActionValue("platform.balance.detailList")
class BalanceDetailListRequest : BaseApiModel() {
    var type: Int? = null
    var startDate: String? = null
    var endDate: String? = null
    var lastGuid: String? = null
    var lastCreateDate: String? = null
}
