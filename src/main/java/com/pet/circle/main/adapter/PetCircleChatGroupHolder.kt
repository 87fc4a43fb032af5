/*
 * Overrides the base [bind] to hand straight to [bindChatGroup], so none of the base row's author,
 * like or comment binding runs here. The description uses the group description, then the post
 * content, then empty text. A click routes to the group home page with the group id and a fixed
 * circle source.
 */
package com.pet.circle.main.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.router.HelloRouter
import com.pet.circle.main.PetCircleUIListener
import com.pet.circle.main.entity.PetCircleFeedListRecord
import com.pet.circle.main.utils.setNoDoubleClickListener

/**
 * A chat group recommended in the feed: its avatar, name and description; a click opens the
 * group's home page.
 */
class PetCircleChatGroupHolder(itemView: View) : PetCircleViewHolder(itemView) {

    fun bindChatGroup(position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener, payloads: MutableList<Any>) {
        itemView.findViewById<TextView>(R.id.tvUserName)?.text = entity.groupName ?: ""
        itemView.findViewById<TextView>(R.id.tvContent)?.text = entity.groupDesc ?: entity.content ?: ""
        itemView.findViewById<ImageView>(R.id.imgUserPhoto)?.let {
            Glide.with(it.context).load(entity.groupAvatar).placeholder(R.drawable.pet_circle_default_photo).into(it)
        }
        itemView.setNoDoubleClickListener {
            // An empty groupId is sent when the record has none.
            HelloRouter.buildPathRequest(it.context, "/pet/groupHome")
                .putExtra("groupId", entity.groupId ?: "")
                .putExtra("source", "circle")
                .start()
        }
    }

    override fun bind(position: Int, entity: PetCircleFeedListRecord, uiCommentListener: PetCircleUIListener, payloads: MutableList<Any>) {
        bindChatGroup(position, entity, uiCommentListener, payloads)
    }
}
