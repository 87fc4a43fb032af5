package com.pet.circle.main.adapter

import android.view.View
import android.widget.TextView
import com.hello.pet.R
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.setNoDoubleClickListener

/**
 * The head of the circle list: the unread likes and comments of the user, which open the unread
 * message page.
 */
class PetCircleHeadViewHolder(itemView: View) : PetCircleViewHolder(itemView) {

    /** Unread likes and comments, set by the list before binding. */
    var unReadMsgNum: Int = 0

    override fun bind(position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener, payloads: MutableList<Any>) {
        val tip = itemView.findViewById<TextView>(R.id.tv_tip)
        tip?.visibility = if (unReadMsgNum > 0) View.VISIBLE else View.GONE
        tip?.text = "${unReadMsgNum}条新消息"
        tip?.setNoDoubleClickListener { uiCommentListener.onUnReadMsgClickListener(unReadMsgNum) }
    }
}
