/*
 * Holds the hot topics of one row and makes a video view holder for each, passing on the circle
 * type. Window attach, detach and recycle callbacks are forwarded to the holder, so it can react
 * to being shown, hidden or reused.
 */
package com.pet.circle.main.adapter.topic

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.entity.PetHotTopicInfoV2

/**
 * The hot topics of a feed row, each a card that plays the topic's video while on screen.
 */
class PetHotTopicAdapter(private val circleType: Int) : RecyclerView.Adapter<PetHotTopicViewHolder>() {

    private val topics = ArrayList<PetHotTopicInfoV2>()

    /**
     * The items are copied into the adapter's own list, so later changes to the caller's list
     * don't show until the next call; a null list clears it.
     */
    fun setTopics(list: List<PetHotTopicInfoV2>?) {
        topics.clear()
        list?.let { topics.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetHotTopicViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pet_circle_hot_topic_video_item, parent, false)
        // Every view type gets the video holder.
        return PetHotTopicVideoViewHolder(view).apply { setCricleType(circleType) }
    }

    override fun onBindViewHolder(holder: PetHotTopicViewHolder, position: Int) {
        // The holder also gets the last index: with 3 topics it receives 2.
        holder.bind(topics[position], topics.size - 1)
    }

    override fun getItemCount(): Int = topics.size

    /**
     * Each callback passes the holder to itself, so the holder handles its own attach, detach and
     * recycle.
     */
    override fun onViewAttachedToWindow(holder: PetHotTopicViewHolder) = holder.onViewAttachedToWindow(holder)

    override fun onViewDetachedFromWindow(holder: PetHotTopicViewHolder) = holder.onViewDetachedFromWindow(holder)

    override fun onViewRecycled(holder: PetHotTopicViewHolder) = holder.onViewRecycled(holder)
}
