/*
 * Shows a list of SubProcessInfo entries as rows with a time and a message. The adapter keeps
 * working on the same mutable list it was given, so a full replacement and an append change that
 * list and then tell RecyclerView about it.
 */
package com.hello.pet.livefeed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.SubProcessInfo

class PetCatHeroLeaveMsgItemAdapter(
    dataList: MutableList<SubProcessInfo>,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Holds the very list passed to the constructor, not a copy, so changes made here are visible
     * to whoever supplied it.
     */
    var items: MutableList<SubProcessInfo> = dataList

    fun replaceItems(list: List<SubProcessInfo>) {
        val adapterList = items
        // Copied before clearing, so passing items itself does not leave the adapter empty.
        val newItems = list.toList()
        adapterList.clear()
        adapterList.addAll(newItems)
        notifyDataSetChanged()
    }

    fun appendItems(list: List<SubProcessInfo>) {
        // Taken before adding: with 5 existing rows and 3 new ones, positions 5 to 7 are reported
        // as inserted.
        val startPosition = items.size
        items.addAll(list)
        notifyItemRangeInserted(startPosition, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.pet_house_task_leave_msg_item_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        holder.itemView.findViewById<TextView>(R.id.tv_leave_time).text = item.processTime
        holder.itemView.findViewById<TextView>(R.id.tv_leave_msg).text = item.tips

    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
