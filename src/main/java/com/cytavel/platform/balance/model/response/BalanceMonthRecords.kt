package com.cytavel.platform.balance.model.response

/**
 * One month of balance records, with the month's total in and out.
 */
class BalanceMonthRecords {
    var monthTime: String? = null
    var totalInAmount: String? = null
    var totalOutAmount: String? = null
    var recordList: List<BalanceRecord>? = null
}
