package com.pet.circle.main.adapter

import android.view.View
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord

/**
 * The row of a list with nothing to show: its layout says so, nothing is bound.
 */
class PetCircleHeadEmptyViewHolder(itemView: View) : PetCircleViewHolder(itemView) {
    override fun bind(position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener, payloads: MutableList<Any>) {
    }
}
