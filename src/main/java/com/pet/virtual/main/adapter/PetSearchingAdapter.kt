/*
 * Shows search suggestions as rows of names and passes each tap to one listener set from outside.
 * setData replaces the whole list, and each row reads its label from the item's data map.
 */
package com.pet.virtual.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.virtual.main.model.entity.SearchProcessItem

/**
 * The suggestions list: one row with each suggestion's name.
 */
class PetSearchingAdapter : RecyclerView.Adapter<PetSearchingAdapter.Holder>() {

    private val items = ArrayList<SearchProcessItem>()
    private var listener: OnRecycleViewItemClickListener? = null

    /**
     * A null list clears the suggestions rather than keeping the old ones.
     */
    fun setData(list: List<SearchProcessItem>?) {
        items.clear()
        list?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnRecycleViewItemClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.pet_searching_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        // The label is the toString of the "name" entry; a missing map or entry shows an empty
        // row.
        holder.name.text = item.data?.get("name")?.toString() ?: ""
        // With no listener set, taps do nothing; the position is read from the holder at tap time.
        holder.itemView.setOnClickListener { listener?.onItemClick(it, holder.adapterPosition, item) }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.tv_searching_name)
    }

    interface OnRecycleViewItemClickListener {
        fun onItemClick(view: View, position: Int, item: SearchProcessItem)
    }
}
