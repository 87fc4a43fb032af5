package com.hello.pet.livefeed.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.widget.PetBlockMsgBroadcastWidget
import com.cytavel.support.ui.view.ViewAnimUtil

/**
 * 聊天消息展示Holder
 */
class ChatViewHolder(itemView: View, var viewType: Int) : RecyclerView.ViewHolder(itemView) {
    private var view: View? = itemView.findViewById(R.id.tv_msg)
    private var actionWidget: PetBlockMsgBroadcastWidget? = itemView.findViewById(R.id.tv_msg_action)

    /**
     * Any viewType other than 1 shows the action widget, which gets the data, and hides the plain
     * message view; type 1 keeps the visibility set in the layout.
     */
    init {
        if (isBlockType().not()) {
            view?.let { ViewAnimUtil.hide(it) }
            actionWidget?.let { ViewAnimUtil.show(it) }
        }
    }

    fun isBlockType() = viewType == 1

    /**
     * Only the action widget is updated here; the plain message view never receives the data.
     */
    fun bindData(data: BlockChatMessageItemData?) {
        actionWidget?.updateView(data)
    }
}
