/*
 * Binds a feed record's hot topics into a horizontal inner RecyclerView. The adapter and layout
 * manager are made on the first bind and reused when the row is recycled.
 */
package com.pet.circle.main.adapter.topic

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.adapter.PetCircleViewHolder
import com.pet.circle.main.entity.PetCircleFeedListRecord

/**
 * A feed row of hot topics (second style): the topics side by side, each playing its video.
 */
class PetCircleHotTopicHolderV2(itemView: View) : PetCircleViewHolder(itemView) {

    override fun bind(position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener, payloads: MutableList<Any>) {
        // If the layout has no list, the row is left unbound.
        val list = itemView.findViewById<RecyclerView>(R.id.rv_topic_list) ?: return
        // The as? cast finds the adapter from an earlier bind; only when there is none is a new
        // one built with this holder's circleType.
        val adapter = list.adapter as? PetHotTopicAdapter ?: PetHotTopicAdapter(circleType).also {
            list.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            list.adapter = it
        }
        // Replaces all topics; a null list empties the row.
        adapter.setTopics(entity.hotTopicList)
    }
}
