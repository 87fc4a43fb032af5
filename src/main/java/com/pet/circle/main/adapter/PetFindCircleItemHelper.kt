/*
 * Does the same mapping as PetCircleItemHelper for the find feed. Video and image holders here get
 * an extra argument of 1 and use the pet_find_circle layouts. All other types share their holders
 * and layouts with the main feed. Unknown types fall back to the image holder and its find layout.
 */
package com.pet.circle.main.adapter

import android.view.View

import com.hello.pet.R
import com.pet.circle.main.adapter.topic.PetCircleHotTopicHolderV2

object PetFindCircleItemHelper {

    /**
     * Only the video and image holders differ from the main feed, through the extra 1 argument.
     */
    fun newViewHolder(viewType: Int, itemView: View): PetCircleViewHolder {
        return when (viewType) {
            0 -> PetCircleVideoViewHolder(itemView, 1)
            3 -> PetCircleHeadViewHolder(itemView)
            4 -> PetCircleRecommendViewHolder(itemView)
            10 -> PetCircleChatGroupHolder(itemView)
            13 -> PetCircleHotTopicHolderV2(itemView)
            2 -> PetCircleHotTopicHolder(itemView)
            21 -> PetCircleHeadEmptyViewHolder(itemView)
            else -> PetCircleImageViewHolder(itemView, 1)
        }
    }

    /**
     * These cases must stay in step with newViewHolder. For example, type 0 pairs the find-video
     * holder with pet_find_circle_item_type_video.
     */
    fun getItemLayoutId(viewType: Int): Int {
        return when (viewType) {
            0 -> R.layout.pet_find_circle_item_type_video
            3 -> R.layout.pet_circle_item_type_head
            4 -> R.layout.pet_circle_item_follow_recommend
            10 -> R.layout.pet_circle_group_chat_view
            13 -> R.layout.pet_circle_hot_topic_item_v2
            2 -> R.layout.pet_circle_hot_topic_view
            21 -> R.layout.pet_circle_item_type_head_empty
            else -> R.layout.pet_find_circle_item_type_image
        }
    }
}
