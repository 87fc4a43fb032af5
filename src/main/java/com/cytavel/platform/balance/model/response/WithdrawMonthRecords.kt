package com.cytavel.platform.balance.model.response

/**
 * One month of withdrawals.
 */
class WithdrawMonthRecords {
    var monthTime: String? = null
    var recordList: List<WithdrawRecord>? = null
}
