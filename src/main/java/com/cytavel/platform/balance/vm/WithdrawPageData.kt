package com.cytavel.platform.balance.vm

import com.cytavel.platform.balance.model.item.WithdrawDetailListItem

/**
 * What a withdrawal list request gave: the first page or a reload ([isSuccess] false), or a page
 * loaded on scroll ([isSuccess] true; [code] 1 added, 2 failed, 3 the last page, 4 invalid login);
 * and whether more pages follow.
 */
class WithdrawPageData(
    private val items: List<WithdrawDetailListItem>?,
    private val loadedMore: Boolean,
    private val code: Int,
    private val hasMore: Boolean
) {
    fun items(): List<WithdrawDetailListItem>? = items

    fun isSuccess(): Boolean = loadedMore

    fun code(): Int = code

    fun hasMore(): Boolean = hasMore
}
