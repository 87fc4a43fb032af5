/*
 * Maps a feed view type to its view holder and to the layout inflated for it. The two methods must
 * list the same types so that each holder gets the layout whose views it looks up. Any type not
 * listed falls back to the image holder and the image layout.
 */
package com.pet.circle.main.adapter

import android.view.View

import com.hello.pet.R
import com.pet.circle.main.adapter.topic.PetCircleHotTopicHolderV2

object PetCircleItemHelper {

    /**
     * For example, viewType 13 gives PetCircleHotTopicHolderV2, and 7 is not listed, so it falls
     * to PetCircleImageViewHolder.
     */
    fun newViewHolder(viewType: Int, itemView: View): PetCircleViewHolder {
        return when (viewType) {
            0 -> PetCircleVideoViewHolder(itemView)
            3 -> PetCircleHeadViewHolder(itemView)
            4 -> PetCircleRecommendViewHolder(itemView)
            10 -> PetCircleChatGroupHolder(itemView)
            13 -> PetCircleHotTopicHolderV2(itemView)
            2 -> PetCircleHotTopicHolder(itemView)
            21 -> PetCircleHeadEmptyViewHolder(itemView)
            else -> PetCircleImageViewHolder(itemView)
        }
    }

    /**
     * These cases mirror newViewHolder. Adding a type to only one method pairs a holder with the
     * wrong layout.
     */
    fun getItemLayoutId(viewType: Int): Int {
        return when (viewType) {
            0 -> R.layout.pet_circle_item_type_video
            3 -> R.layout.pet_circle_item_type_head
            4 -> R.layout.pet_circle_item_follow_recommend
            10 -> R.layout.pet_circle_group_chat_view
            13 -> R.layout.pet_circle_hot_topic_item_v2
            2 -> R.layout.pet_circle_hot_topic_view
            21 -> R.layout.pet_circle_item_type_head_empty
            else -> R.layout.pet_circle_item_type_image
        }
    }
}
