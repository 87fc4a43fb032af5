package com.cytavel.library.lego.core

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig

/**
 * One run of a card's items in the page's list. A card has one or more of these (header, its own
 * items, its sub binders); the LegoRecyclerView shows them one after the other.
 *
 * @param viewTypePre the card's id, the prefix of this adapter's view types
 * @param adapterId   the adapter's index within its card
 */
abstract class LayoutViewAdapter(
    val viewTypePre: Int,
    val adapterId: Int,
    val layoutModel: LayoutModel,
    val layoutEngine: LayoutConfig.LayoutEngine?,
    val cardKey: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** Sets an item's height as the layout model gives it. */
    interface ItemHeightCallback {
        fun onItemHeight(view: View, height: Int, position: Int)
    }

    val cardId: Int
        get() = viewTypePre

    /** The adapter's index within its card's adapters. */
    var position: Int = 0

    var isLast: Boolean = false
        private set

    var pageKey: String = ""
        private set

    var itemHeightCallback: ItemHeightCallback = object : ItemHeightCallback {
        override fun onItemHeight(view: View, height: Int, position: Int) {
            val params = view.layoutParams
            if (params == null) {
                view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            } else if (params.height != height) {
                params.height = height
                view.layoutParams = params
            }
        }
    }

    fun setLast(last: Boolean) {
        isLast = last
    }

    fun bindCache(pageKey: String) {
        this.pageKey = pageKey
    }

    /**
     * The number of items the page shows for this adapter.
     */
    open fun getItemCount2(): Int = itemCount

    abstract fun onValidExpose(position: Int)

    abstract fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean?

    fun notifyDataChanged() = notifyDataSetChanged()

    fun notifyAllChanged() = notifyDataSetChanged()

    fun notifyChanged(position: Int) = notifyItemChanged(position)

    fun notifyInserted(position: Int) = notifyItemInserted(position)

    fun notifyRemoved(position: Int) = notifyItemRemoved(position)

    fun notifyRangeChanged(start: Int, count: Int) = notifyItemRangeChanged(start, count)

    fun notifyRangeInserted(start: Int, count: Int) = notifyItemRangeInserted(start, count)

    companion object {
        /**
         * DSL rows take view types from here up; a binder's own types stay below it.
         */
        @JvmStatic
        fun dslViewTypeBase(): Int = 100
    }
}
