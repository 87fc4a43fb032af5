/*
 * Backs a RecyclerView with a list of T, building holders through the supplied factory and binding
 * each item by position. The list changes at once, but notify calls are posted to the given view,
 * so a null view gets no notice.
 */
package com.cytavel.find.card

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class BaseCardAdapter<T, VH : BaseCardViewHolder>(
    private val createViewHolder: (ViewGroup, Int) -> VH
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items = ArrayList<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders come from createHolder, which returns VH, so the cast matches what this adapter
        // creates.
        bindHolder(holder as VH, position)
    }

    open fun createHolder(parent: ViewGroup, viewType: Int): VH {
        return createViewHolder.invoke(parent, viewType)
    }

    open fun bindHolder(holder: VH, position: Int) {
        // A position beyond the list binds nothing rather than throwing.
        items.getOrNull(position)?.let {
            holder.bind(it, position)
        }
    }

    @Synchronized
    fun setItems(view: RecyclerView?, items: ArrayList<T>) {
        // The caller's list is kept by reference, so later changes to it show here.
        this.items = items
        view?.post {
            notifyDataSetChanged()
        }
    }

    fun updateItem(view: RecyclerView?, index: Int, item: T) {
        if (items.size > index) {
            items[index] = item
            view?.post {
                notifyItemChanged(index)
            }
        }
    }

    fun appendItems(view: RecyclerView?, items: ArrayList<T>) {
        // For 3 existing items and 2 appended, this notifies an insert of 2 items at index 3.
        val startIndex = this.items.size
        this.items.addAll(items)
        view?.post {
            notifyItemRangeInserted(startIndex, items.size)
        }
    }

    override fun getItemCount(): Int = items.size

}
