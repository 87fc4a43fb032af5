package com.cytavel.platform.balance.model.item

import com.cytavel.platform.balance.model.response.BalanceMonthRecords
import com.cytavel.platform.balance.model.response.BalanceRecord

/**
 * A row of the balance list: a month's header (no record) or a record; either way with its
 * month, which the pinned header shows.
 */
class BalanceDetailListItem(val headData: BalanceMonthRecords?, val balanceRecord: BalanceRecord?) {
    val isMonthHead: Boolean
        get() = balanceRecord == null
}
