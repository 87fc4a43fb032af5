package com.cytavel.platform.balance.adapter

import com.cytavel.platform.balance.model.item.BalanceDetailListItem
import com.cytavel.platform.balance.ubt.BalanceDetailListUbtTrack
import com.cytavel.platform.balance.view.MonthHeadView

/**
 * The balance records by month: each month's header with its totals in and out, then its records
 * (amount signed by direction). Records shown are tracked as exposed.
 */
class BalanceDetailListAdapter(
    data: List<BalanceDetailListItem>?,
    private val fromPage: String?,
    private val tabName: String?
) : MonthGroupedListAdapter<BalanceDetailListItem>(data) {

    private var startDate: String? = null

    /** The first date that records can be picked from, which month tracking reports. */
    fun setStartDate(startDate: String?) {
        this.startDate = startDate
    }

    override fun isMonthHead(item: BalanceDetailListItem) = item.isMonthHead

    override fun bindMonthHead(view: MonthHeadView, item: BalanceDetailListItem) {
        val head = item.headData
        view.setMonthText(head?.monthTime)
        view.setIncomeText(view.context.getString(com.hello.pet.R.string.pb_common_prefix_income), head?.totalInAmount)
        view.setExpendText(view.context.getString(com.hello.pet.R.string.pb_common_prefix_expend), head?.totalOutAmount)
        BalanceDetailListUbtTrack.monthExposeOrClick(true, fromPage, tabName, head?.monthTime,
            head?.totalInAmount, head?.totalOutAmount, startDate)
    }

    override fun recordTexts(item: BalanceDetailListItem): Triple<String?, String?, String?> {
        val record = item.balanceRecord
        val sign = if (record?.direction == 1) "+" else "-"
        return Triple(record?.title, record?.createDate, record?.amount?.let { sign + it })
    }

    override fun onRecordShown(item: BalanceDetailListItem) {
        item.balanceRecord?.let { BalanceDetailListUbtTrack.recordExposeOrClick(true, fromPage, tabName, it) }
    }
}
