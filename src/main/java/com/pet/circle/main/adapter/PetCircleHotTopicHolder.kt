/*
 * Binding reuses the nested list's adapter when one is already set and creates the adapter and
 * layout manager only the first time, so a recycled row keeps its adapter and just receives the
 * new record's topics.
 */
package com.pet.circle.main.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.adapter.topic.PetHotTopicAdapter
import com.pet.circle.main.entity.PetCircleFeedListRecord

/**
 * A feed row of hot topics: the topics one under another, each playing its video.
 */
class PetCircleHotTopicHolder(itemView: View) : PetCircleViewHolder(itemView) {

    override fun bind(position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener, payloads: MutableList<Any>) {
        val list = itemView.findViewById<RecyclerView>(R.id.rv_topic_list) ?: return
        // The adapter takes the [circleType] the row holds when it is first bound.
        val adapter = list.adapter as? PetHotTopicAdapter ?: PetHotTopicAdapter(circleType).also {
            list.layoutManager = LinearLayoutManager(itemView.context)
            list.adapter = it
        }
        adapter.setTopics(entity.hotTopicList)
    }
}
