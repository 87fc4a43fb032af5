package com.cytavel.platform.balance.model.item

import com.cytavel.platform.balance.model.response.WithdrawRecord

/**
 * A row of the withdrawal list: a month's header (no record) or a record; either way with its
 * month, which the pinned header shows.
 */
class WithdrawDetailListItem(val monthTime: String?, val withdrawRecord: WithdrawRecord?) {
    val isMonthHead: Boolean
        get() = withdrawRecord == null
}
