/*
 * Builds one spannable line of nickname, message, a GIFT placeholder and the count. It colours the
 * nickname and the gift tail and puts a click span on the nickname that reports the bound message.
 * The view then installs the tap-only movement method and loads the gift picture asynchronously.
 * When the picture arrives, an image span is laid over the placeholder. The data field is shared
 * with that callback so that a load finishing after a rebind is dropped.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData
import com.cytavel.ads.utils.DpUtils
import com.cytavel.bundlelibrary.util.spannablestring.CommonClickSpan

/**
 * A gift message of the live chat: "nickname: message", the gift's picture and its count. The
 * nickname is clickable ([PetLiveTagTextView.TagClickListener.TAG_NICKNAME]).
 */
class PetLiveGiftMsgTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    /**
     * Receives the bound message and the tag of the part that was tapped.
     */
    private var tagClickListener: ((BlockChatMessageItemData?, Int) -> Unit)? = null
    /**
     * Holds the message last bound. The image callback compares it by identity with the message
     * its load was started for.
     */
    private var data: BlockChatMessageItemData? = null

    fun setTagClickListener(listener: (BlockChatMessageItemData?, Int) -> Unit) {
        tagClickListener = listener
    }

    fun setContentAndTag(data: BlockChatMessageItemData?) {
        this.data = data
        val nickName = "${data?.nickname ?: ""}:"
        val content = " ${data?.message ?: ""}"
        // A missing gift count shows as 1. For example, "Ann", "hi" and 3 give "Ann: hi gift x3".
        val count = " x${data?.giftNum ?: 1}"
        val text = SpannableString(nickName + content + GIFT + count)
        val nickColor = ContextCompat.getColor(context, R.color.pet_live_ff82acff)
        text.setSpan(ForegroundColorSpan(nickColor), 0, nickName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(object : CommonClickSpan(context, R.color.pet_live_ff82acff) {
            override fun onClick(widget: View) {
                tagClickListener?.invoke(this@PetLiveGiftMsgTextView.data, PetLiveTagTextView.TagClickListener.TAG_NICKNAME)
            }
        }, 0, nickName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // In the "Ann: hi gift x3" example, the offset is 4 + 3 = 7, so the placeholder spans 7 to
        // 12.
        val giftStart = nickName.length + content.length
        val giftColor = ContextCompat.getColor(context, R.color.pet_live_FFE9BA)
        // The gift colour runs from the placeholder to the end, so it covers the count too.
        text.setSpan(ForegroundColorSpan(giftColor), giftStart, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(text, BufferType.SPANNABLE)
        // The click span answers taps only with this movement method installed, and long presses
        // don't click.
        movementMethod = LinkMovementClickMethod.getInstance()
        // Keeps the tapped nickname from showing a highlight.
        highlightColor = ContextCompat.getColor(context, android.R.color.transparent)

        val image = data?.giftImage
        if (!image.isNullOrEmpty()) {
            // The same 18 dp is used for the requested size and the drawable's bounds.
            val size = DpUtils.dip2px(18f)
            Glide.with(context).load(image).into(object : CustomTarget<Drawable>(size, size) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    // The row may have been bound to another message meanwhile.
                    if (this@PetLiveGiftMsgTextView.data !== data) {
                        return
                    }
                    // If the text is no longer spannable, the picture is dropped.
                    val sp = getText() as? Spannable ?: return
                    // PetCenterImageSpan sizes and centres itself from the drawable's bounds, so
                    // the bounds must be set first.
                    resource.setBounds(0, 0, size, size)
                    sp.setSpan(PetCenterImageSpan(context, resource, 4, 4), giftStart, giftStart + GIFT.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
        }
    }

    companion object {
        /** Stands in the text for the gift's picture. */
        private const val GIFT = " gift"
    }
}
