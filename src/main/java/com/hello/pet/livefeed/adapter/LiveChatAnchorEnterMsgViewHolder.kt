/*
 * Renders an anchor entry chat line whose leading nickname is drawn as an image tag rather than as
 * text. The text is the nickname, or "主播" when it is null, followed by the message. A separately
 * inflated tag layout is turned into a bitmap and laid over exactly those leading characters with
 * an ImageSpan. A non-empty liveRoomId switches both the message colors and the tag background to
 * a second style.
 */
package com.hello.pet.livefeed.adapter

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.hello.pet.livefeed.widget.PetLiveTagTextView

class LiveChatAnchorEnterMsgViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Read once at construction, before any bind changes it, so a recycled holder that last showed
     * a live-room message can get the layout's original text color back.
     */
    private val defaultMsgColors = itemView.findViewById<TextView>(R.id.tv_msg)?.textColors
    /**
     * 主播进场版本
     */
    fun bindAnchorEnterMessage(data: BlockChatMessageItemData?) {
        // Params are replaced on every bind, so the row always fills the parent's width and wraps
        // its content height.
        itemView.layoutParams = ConstraintLayout.LayoutParams(
            ConstraintLayout.LayoutParams.MATCH_PARENT,
            ConstraintLayout.LayoutParams.WRAP_CONTENT
        )
        // A null or empty liveRoomId takes the default branch; only a non-empty id gets the fixed
        // color and the radius-12 background.
        if (!TextUtils.isEmpty(data?.liveRoomId)) {
            itemView.findViewById<TextView>(R.id.tv_msg)?.setTextColor(Color.parseColor("#FFE9BA"))
            itemView.findViewById<TextView>(R.id.tv_msg)?.setBackgroundResource(R.drawable.pet_live_message_black_all_radiu_12_bg)
        } else {
            defaultMsgColors?.let { itemView.findViewById<TextView>(R.id.tv_msg)?.setTextColor(it) }
            itemView.findViewById<TextView>(R.id.tv_msg)
                ?.setBackgroundResource(R.drawable.pet_live_message_black_all_radiu_bg)
        }
        val text = StringBuffer()
        var nickName = data?.nickname
        if (nickName == null) {
            nickName = "主播"
        }
        text.append(nickName)

        var basic = data?.message
        // A null or empty message becomes "", so the line is then just the name.
        if (basic.isNullOrEmpty()) {
            basic = ""
        }
        text.append(basic)

        val tagSpan = SpannableString(text)
        // Inflated with no parent, so the view is never attached. It only serves as the source of
        // the bitmap.
        val tvNoticeTag = LayoutInflater.from(itemView.context).inflate(R.layout.pet_live_msg_anchor_tag_layout, null)
        val nameView = tvNoticeTag?.findViewById<TextView>(R.id.tv_name)
        nameView?.text = data?.nickname ?: "主播"

        if (!TextUtils.isEmpty(data?.liveRoomId)) {
            nameView?.setBackgroundResource(R.drawable.pet_tv_notice_chat_tag_bg)
        } else {
            nameView?.setBackgroundResource(R.drawable.pet_anchor_chat_tag_bg)
        }

        // The drawable bounds below read this view's width and height as they stand after this
        // call.
        val bitmap: Bitmap = PetLiveTagTextView.convertViewToBitmap(tvNoticeTag)

        // drawable 因为是静态的图, 所以我们使用BitmapDrawable即可.
        val drawable: Drawable = BitmapDrawable(bitmap)
        // 这里一定要调用setBounds方法, 否则, 图片不会显示
        drawable.setBounds(0, 0, tvNoticeTag.width, tvNoticeTag.height)

        // 要让图片替代指定的文字就要用ImageSpan
        val span = ImageSpan(drawable, DynamicDrawableSpan.ALIGN_CENTER)

        // 开始替换，注意第2和第3个参数表示从哪里开始替换到哪里替换结束（start和end）
        tagSpan.setSpan(span, 0, (data?.nickname ?: "主播").length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The text shows the tag image in place of the name characters, followed by the plain
        // message.
        itemView.findViewById<TextView>(R.id.tv_msg)?.text = tagSpan
    }
}
