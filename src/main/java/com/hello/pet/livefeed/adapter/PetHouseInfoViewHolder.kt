/*
 * Binds an info card by filling a nested vertical list with at most the first ten tasks of a
 * ConditonContent and tagging the child adapter with the header's taskId. A bottom text is shown
 * only when the full task list has ten or more entries.
 */
package com.hello.pet.livefeed.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.ConditonContent

class PetHouseInfoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(nodeDetail: ConditonContent?) {
        nodeDetail?.let {
            it.taskList?.let { data ->
                val adapter = PetHouseInfoDialogChildItemAdapter(
                    data.take(10).toMutableList()
                )
                adapter.ownerName = nodeDetail.header?.taskId
                itemView.findViewById<RecyclerView>(R.id.rv_action_run)?.layoutManager =
                    LinearLayoutManager(this.itemView.context)
                itemView.findViewById<RecyclerView>(R.id.rv_action_run)?.adapter = adapter

            }
        }
        // Counts the untruncated list: 12 tasks show 10 rows with the text visible, exactly 10
        // also show it, and null content gives 0 and hides it.
        val size = nodeDetail?.taskList?.size ?: 0
        if (size >= 10) {
            // 展示底部文案
            itemView.findViewById<TextView>(R.id.tv_bottom_text)?.visibility = View.VISIBLE
        } else {
            // 隐藏底部文案
            itemView.findViewById<TextView>(R.id.tv_bottom_text)?.visibility = View.GONE
        }
    }
}
