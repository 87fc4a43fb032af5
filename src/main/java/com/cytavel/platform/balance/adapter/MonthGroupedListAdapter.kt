/*
 * Holds a copy of the rows and, after them, any footer views, and serves both to a RecyclerView.
 * Subclasses decide which rows are month headers, bind those headers and give the three texts of a
 * record row. Binding a record row also calls onRecordShown, so a record is reported again each
 * time it is bound. Footers are given view types from 100 up, so that onCreateViewHolder can find
 * and return the very footer view.
 */
package com.cytavel.platform.balance.adapter

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.platform.balance.view.MonthHeadView

/**
 * A list of records grouped by month: month header rows ([MonthHeadView]), record rows, and the
 * footer views after them. A row click goes to the item click listener (adapter, row view,
 * position); a month header's click to the month click listener.
 */
abstract class MonthGroupedListAdapter<T>(data: List<T>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Copied, so later changes to the caller's list do not reach the adapter until setNewData or
     * addData.
     */
    private val items = ArrayList<T>(data.orEmpty())
    private val footers = ArrayList<View>()
    /**
     * Parallel to footers: the footer at index i has view type footerTypes[i].
     */
    private val footerTypes = ArrayList<Int>()
    /**
     * Never reset, so each footer added gets a new type: 100, then 101, and after
     * removeAllFooterView the next one is 102.
     */
    private var nextFooterType = TYPE_FOOTER
    private var itemClickListener: ((MonthGroupedListAdapter<T>, View, Int) -> Unit)? = null
    private var monthClickListener: MonthHeadView.MonthClickListener? = null

    /**
     * MonthHeadView.bindRV reads its size to keep the pinned header off the footer rows.
     */
    val data: List<T>
        get() = items

    abstract fun isMonthHead(item: T): Boolean

    abstract fun bindMonthHead(view: MonthHeadView, item: T)

    /** The record row's texts: title, date and amount (with the state, if any). */
    abstract fun recordTexts(item: T): Triple<String?, String?, String?>

    open fun onRecordShown(item: T) {}

    fun setNewData(list: List<T>?) {
        items.clear()
        items.addAll(list.orEmpty())
        notifyDataSetChanged()
    }

    /**
     * New rows go after the last row and before the footers, so only their range is announced.
     */
    fun addData(list: Collection<T>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    fun getItem(position: Int): T? = items.getOrNull(position)

    fun setOnItemClickListener(listener: (MonthGroupedListAdapter<T>, View, Int) -> Unit) {
        itemClickListener = listener
    }

    fun setMonthClickListener(listener: MonthHeadView.MonthClickListener?) {
        monthClickListener = listener
    }

    fun addFooterView(view: View) {
        footers.add(view)
        footerTypes.add(nextFooterType++)
        // With 10 rows and no footer, the first footer is at position 10.
        notifyItemInserted(items.size + footers.size - 1)
    }

    fun removeAllFooterView() {
        if (footers.isEmpty()) return
        val count = footers.size
        footers.clear()
        footerTypes.clear()
        // Footers always start right after the last row.
        notifyItemRangeRemoved(items.size, count)
    }

    override fun getItemCount(): Int = items.size + footers.size

    override fun getItemViewType(position: Int): Int = when {
        // With 10 rows, position 11 is the second footer and gets footerTypes[1].
        position >= items.size -> footerTypes[position - items.size]
        isMonthHead(items[position]) -> TYPE_MONTH
        else -> TYPE_RECORD
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = when {
            // A view can have only one parent, so the footer is taken out of any earlier one
            // before it is reused.
            viewType >= TYPE_FOOTER -> footers[footerTypes.indexOf(viewType)].also { (it.parent as? ViewGroup)?.removeView(it) }
            viewType == TYPE_MONTH -> MonthHeadView(parent.context)
            else -> LinearLayout(parent.context).apply {
                orientation = LinearLayout.VERTICAL
                // The padding is in pixels.
                setPadding(32, 24, 32, 24)
                addView(TextView(context))
                addView(TextView(context))
                addView(TextView(context).apply { gravity = Gravity.END })
            }
        }
        // Makes every row, footers included, span the list's width.
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Footers have nothing to bind and get no click listener here.
        if (position >= items.size) return
        val item = items[position]
        val view = holder.itemView
        if (view is MonthHeadView) {
            bindMonthHead(view, item)
            view.setMonthClickListener(monthClickListener)
        } else if (view is LinearLayout) {
            val (title, date, amount) = recordTexts(item)
            (view.getChildAt(0) as TextView).text = title
            (view.getChildAt(1) as TextView).text = date
            (view.getChildAt(2) as TextView).text = amount
            onRecordShown(item)
        }
        // The position is read when the click happens, not when the row is bound, so it stays
        // right after rows are inserted above; it is RecyclerView.NO_POSITION (-1) while the row
        // is being removed.
        view.setOnClickListener { itemClickListener?.invoke(this, it, holder.bindingAdapterPosition) }
    }

    private companion object {
        const val TYPE_RECORD = 0
        const val TYPE_MONTH = 1
        /**
         * Record and month types must stay below this, since onCreateViewHolder treats any type
         * from here up as a footer.
         */
        const val TYPE_FOOTER = 100
    }
}
