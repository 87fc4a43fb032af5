/*
 * Binds a gift chat row and handles taps on its tag. The view fills the message and installs a
 * click listener. When the owner has set liveRoomFlag to true, a tap only shows a toast. Otherwise
 * a tap at tag position 4 opens the user page with that message's userId.
 */
package com.hello.pet.livefeed.adapter

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.widget.PetLiveGiftMsgTextView
import com.cytavel.bundlelibrary.util.RouterBuilder
import com.cytavel.routerprotocol.service.pet.routes.PetRoutes

class LiveChatGiftViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var giftMsgView: PetLiveGiftMsgTextView? = null

    init {
        giftMsgView = itemView.findViewById(R.id.tv_gift_msg)
    }

    /**
     * Both null and false allow navigation; only true blocks it.
     */
    var liveRoomFlag: Boolean? = false
    fun bindData(data: BlockChatMessageItemData?) {
        itemView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )

        giftMsgView?.setContentAndTag(data)
        // The lambda's data parameter hides the bound data and is the value the view passes back
        // on the click.
        giftMsgView?.setTagClickListener { data, position ->

            if (this.liveRoomFlag == true) {
                ToastUtils.showShort("当前正在直播，暂不支持进入其他页面哦")
                return@setTagClickListener
            }
            // 点击用户区域 进入个人主页
            if (position == 4) {
                RouterBuilder.with(itemView.context)
                    .url(PetRoutes.buildUrl("/pet/minePage", hashMapOf("userId" to data?.userId)))
                    .start()
            }
        }
    }
}
