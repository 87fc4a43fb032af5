package com.cytavel.platform.balance.vm

import com.cytavel.platform.balance.model.item.BalanceDetailListItem

/**
 * What a balance list request gave: the first page or a reload ([isSuccess] false; [isEnd] when no
 * page follows), or a page loaded on scroll ([isSuccess] true; [code] [PAGE_ADDED], [PAGE_FAILED],
 * [PAGE_END] or [TOKEN_ERROR]).
 */
class BalanceDetailListResult(
    val list: List<BalanceDetailListItem>?,
    val isSuccess: Boolean,
    val code: Int,
    val isEnd: Boolean
) {
    companion object {
        const val PAGE_ADDED = 1
        const val PAGE_FAILED = 2
        const val PAGE_END = 3
        const val TOKEN_ERROR = 4
    }
}
