package com.cytavel.platform.balance.model.request

import com.cytavel.networking.http.core.ActionValue
import com.cytavel.networking.http.core.BaseApiModel

/**
 * A page of the withdrawals in some states (null for all) in a date range, after the record
 * [lastGuid] (null for the first page).
 */
@ActionValue("platform.withdraw.detailList")
class WithdrawDetailListRequest : BaseApiModel() {
    var statusList: List<Int>? = null
    var startDate: String? = null
    var endDate: String? = null
    var lastGuid: String? = null
    var lastCreateDate: String? = null
}
