/*
 * Shows matched topics as "#topic" rows and passes taps to a listener set from outside. setData
 * replaces the whole list and redraws every row. Each bind sets the row's text, sets its click
 * handler again and sends an exposure event.
 */
package com.pet.circle.main.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.model.PetTopicSmartMatchInfo
import com.pet.circle.main.ubt.PostCardUBT

/**
 * The topics matched to the post's pictures and text, side by side; a tap adds one to the post.
 */
class PetTopicSelectAdapter : RecyclerView.Adapter<BaseRecommendTopicViewHolder>() {

    /**
     * Public and mutable, so a caller can look up the item at the position its click listener
     * receives.
     */
    val list = ArrayList<PetTopicSmartMatchInfo>()
    private var onItemClick: BaseRecommendTopicViewHolder.OnItemClickListener? = null

    fun setData(data: List<PetTopicSmartMatchInfo>) {
        list.clear()
        list.addAll(data)
        notifyDataSetChanged()
    }

    fun setOnItemClick(listener: BaseRecommendTopicViewHolder.OnItemClickListener) {
        onItemClick = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseRecommendTopicViewHolder =
        BaseRecommendTopicViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pet_post_select_topic_item, parent, false))

    override fun onBindViewHolder(holder: BaseRecommendTopicViewHolder, position: Int) {
        val info = list[position]
        // A null topic still shows a lone "#".
        holder.itemView.findViewById<TextView>(R.id.tv_topic).text = "#${info.topic ?: ""}"
        // bindingAdapterPosition is read when the tap happens, not at bind, so it stays correct
        // after moves; it is RecyclerView.NO_POSITION (-1) if the row has been removed.
        holder.itemView.setOnClickListener { onItemClick?.onItemClick(it, holder.bindingAdapterPosition) }
        // Runs on every bind, so a row that scrolls back into view is reported again; a null id or
        // extra info is passed as an empty string.
        PostCardUBT.defaultTopicItemExpose(info.id ?: "", info.extra_Info ?: "")
    }

    override fun getItemCount(): Int = list.size
}
