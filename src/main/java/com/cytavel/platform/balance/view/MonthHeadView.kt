package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A month's header: the month, and its total in and out when known. Pinned above a list
 * ([bindRV]) it follows the first row on screen. A click asks for that month (the date picker).
 */
class MonthHeadView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /** Asked for the row shown first, to set this header to its month. */
    interface PinnedAdapter {
        fun updateData(firstVisiblePosition: Int)
    }

    interface MonthClickListener {
        fun onClick(monthTime: String?, income: String?, expend: String?)
    }

    private val monthView = TextView(context)
    private val incomeView = TextView(context)
    private val expendView = TextView(context)
    private var monthTime: String? = null
    private var income: String? = null
    private var expend: String? = null
    private var monthClickListener: MonthClickListener? = null

    init {
        orientation = VERTICAL
        setPadding(32, 16, 32, 16)
        addView(monthView)
        addView(incomeView)
        addView(expendView)
        incomeView.visibility = View.GONE
        expendView.visibility = View.GONE
        setOnClickListener { monthClickListener?.onClick(monthTime, income, expend) }
    }

    fun setMonthText(monthTime: String?) {
        this.monthTime = monthTime
        monthView.text = monthTime
    }

    /** "prefix amount"; no amount hides the line. */
    fun setIncomeText(prefix: String, amount: String?) {
        income = amount
        show(incomeView, prefix, amount)
    }

    fun setExpendText(prefix: String, amount: String?) {
        expend = amount
        show(expendView, prefix, amount)
    }

    fun setMonthClickListener(listener: MonthClickListener?) {
        monthClickListener = listener
    }

    /** Follows the first row on screen of the list as it scrolls. */
    fun bindRV(recyclerView: RecyclerView, adapter: PinnedAdapter) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            private var shown = -1

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val first = (recyclerView.layoutManager as? LinearLayoutManager)?.findFirstVisibleItemPosition() ?: return
                val rows = (recyclerView.adapter as? com.cytavel.platform.balance.adapter.MonthGroupedListAdapter<*>)?.data?.size ?: 0
                if (first in 0 until rows && first != shown) {
                    shown = first
                    adapter.updateData(first)
                }
            }
        })
    }

    private fun show(view: TextView, prefix: String, amount: String?) {
        view.text = if (amount == null) "" else "$prefix$amount"
        view.visibility = if (amount == null) View.GONE else View.VISIBLE
    }
}
