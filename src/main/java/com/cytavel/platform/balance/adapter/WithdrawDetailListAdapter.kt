package com.cytavel.platform.balance.adapter

import com.cytavel.platform.balance.model.item.WithdrawDetailListItem
import com.cytavel.platform.balance.ubt.WithdrawListInfoUbtTrack
import com.cytavel.platform.balance.view.MonthHeadView

/**
 * The withdrawals by month: each month's header, then its withdrawals with their amount and state.
 * Records shown are tracked as exposed.
 */
class WithdrawDetailListAdapter(
    data: List<WithdrawDetailListItem>?,
    private val fromPage: String?,
    private val tabName: String?
) : MonthGroupedListAdapter<WithdrawDetailListItem>(data) {

    private var startDate: String? = null

    /** The first date that records can be picked from, which month tracking reports. */
    fun setStartDate(startDate: String?) {
        this.startDate = startDate
    }

    override fun isMonthHead(item: WithdrawDetailListItem) = item.isMonthHead

    override fun bindMonthHead(view: MonthHeadView, item: WithdrawDetailListItem) {
        view.setMonthText(item.monthTime)
        WithdrawListInfoUbtTrack.monthExposeOrClick(true, fromPage, tabName, item.monthTime, startDate)
    }

    override fun recordTexts(item: WithdrawDetailListItem): Triple<String?, String?, String?> {
        val record = item.withdrawRecord
        return Triple(record?.title, record?.createDate, listOfNotNull(record?.amount, record?.statusDesc).joinToString(" "))
    }

    override fun onRecordShown(item: WithdrawDetailListItem) {
        item.withdrawRecord?.let { WithdrawListInfoUbtTrack.recordExposeOrClick(true, fromPage, tabName, it) }
    }
}
