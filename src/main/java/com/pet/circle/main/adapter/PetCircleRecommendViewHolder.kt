/*
 * Replaces the base row binding entirely: it shows the nickname and a follow label taken from
 * followFlag. The follow request carries the current user id (empty if none), the author id, the
 * position and a PetCircleResolveUserAction built for this row and record.
 */
package com.pet.circle.main.adapter

import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.PetCircleUtils
import com.pet.circle.main.utils.setNoDoubleClickListener

/**
 * A user recommended to follow: name, and a follow button that follows them through the list.
 */
class PetCircleRecommendViewHolder(itemView: View) : PetCircleViewHolder(itemView) {
    override fun bind(position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener, payloads: MutableList<Any>) {
        itemView.findViewById<TextView>(R.id.tvUserName)?.text = entity.nickname ?: ""
        itemView.findViewById<TextView>(R.id.tv_follow)?.apply {
            text = if (entity.followFlag == true) "已关注" else "关注"
            setNoDoubleClickListener {
                // A tap on an already followed user does nothing.
                if (entity.followFlag != true) {
                    uiCommentListener.follow(
                        PetCircleUtils.userId(it.context) ?: "",
                        entity.sendUserId ?: "", 1, position, PetCircleResolveUserAction(this@PetCircleRecommendViewHolder, entity)
                    )
                }
            }
        }
    }
}
