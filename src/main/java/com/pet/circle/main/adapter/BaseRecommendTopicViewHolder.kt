package com.pet.circle.main.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A topic offered for the post.
 */
open class BaseRecommendTopicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /** Told when the user picks the topic at a position. */
    interface OnItemClickListener {
        fun onItemClick(v: View?, position: Int)
    }
}
