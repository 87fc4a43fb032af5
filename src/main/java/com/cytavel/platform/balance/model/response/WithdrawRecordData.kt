package com.cytavel.platform.balance.model.response

/**
 * A page of the withdrawals: the months it holds, whether more pages follow, the first date the
 * records can be picked from, the date picker's DSL and the text of an empty list.
 */
class WithdrawRecordData {
    var startDate: String? = null
    var datePickerDSL: String? = null
    var hasMore: Boolean = false
    var emptyText: String? = null
    var monthList: List<WithdrawMonthRecords>? = null
}
