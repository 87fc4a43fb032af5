/*
 * Shows a dialog that explains one chat message's tags. It writes three counts from a
 * BlockChatMessageItemData (feedCount, feedCatFullCount and achivementCycle) into the layout given
 * by getLayoutId. Each nonzero count also gets a tag badge with its own icon and background. A
 * count that is null or zero hides its whole row. The close icon dismisses the dialog held by the
 * base class.
 */
package com.hello.pet.livefeed.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.BlockChatMessageItemData

/**
 * The data may be null, and every read below falls back to 0, so a null item shows "0" three times
 * and hides all three rows.
 */
class ChatTagDialog(context: Context, data: BlockChatMessageItemData?)
    : PetLiveDialog<BlockChatMessageItemData>(context, data) {

    @SuppressLint("SetTextI18n")
    override fun bindData(data: BlockChatMessageItemData?) {
        this.contentView.findViewById<ImageView>(R.id.iv_close).setOnClickListener(this::onCloseClick)
        // Null maps to "0". For example, if feedCount is null, tv_food shows "0" and the check
        // below then hides ll_food_layout.
        this.contentView.findViewById<TextView>(R.id.tv_food).text = (data?.feedCount ?: 0).toString()
        this.contentView.findViewById<TextView>(R.id.tv_cat_count).text = (data?.feedCatFullCount ?: 0).toString()
        this.contentView.findViewById<TextView>(R.id.tv_calendar).text = (data?.achivementCycle ?: 0).toString()
        // A zero count hides the whole food row, so the badge inside in_food_layout is only styled
        // when it will be visible.
        if ((data?.feedCount ?: 0) == 0) {
            this.contentView.findViewById<View>(R.id.ll_food_layout).visibility = View.GONE
        } else {
            // The three included views each use the same ids (iv_tag_icon, tv_tag, ll_tag).
            // Looking them up on the included view reaches that row's copy instead of the first
            // match in contentView.
            val inflatedView = this.contentView.findViewById<View>(R.id.in_food_layout)
            inflatedView.findViewById<ImageView>(R.id.iv_tag_icon).setImageResource(R.drawable.pet_live_chat_food_icon)
            inflatedView.findViewById<TextView>(R.id.tv_tag).text = (data?.feedCount ?: 0).toString()
            inflatedView.findViewById<LinearLayout>(R.id.ll_tag).setBackgroundResource(R.drawable.pet_live_message_tag_yellow_linear_bg)
        }
        // The cat row follows the same rule, where zero hides the row, and uses the purple badge
        // background.
        if ((data?.feedCatFullCount ?: 0) == 0) {
            this.contentView.findViewById<View>(R.id.ll_cat_layout).visibility = View.GONE
        } else {
            val inflatedView = this.contentView.findViewById<View>(R.id.in_cat_layout)
            inflatedView.findViewById<ImageView>(R.id.iv_tag_icon).setImageResource(R.drawable.pet_live_chat_cat_icon)
            inflatedView.findViewById<TextView>(R.id.tv_tag).text = (data?.feedCatFullCount ?: 0).toString()
            inflatedView.findViewById<LinearLayout>(R.id.ll_tag).setBackgroundResource(R.drawable.pet_live_message_tag_purle_linear_bg)
        }
        // The calendar row uses the same rule with the green badge.
        if ((data?.achivementCycle ?: 0) == 0) {
            this.contentView.findViewById<View>(R.id.ll_calendar_layout).visibility = View.GONE
        } else {
            val inflatedView = this.contentView.findViewById<View>(R.id.in_calendar_layout)
            inflatedView.findViewById<ImageView>(R.id.iv_tag_icon).setImageResource(R.drawable.pet_live_chat_calendar_icon)
            inflatedView.findViewById<TextView>(R.id.tv_tag).text = (data?.achivementCycle ?: 0).toString()
            inflatedView.findViewById<LinearLayout>(R.id.ll_tag).setBackgroundResource(R.drawable.pet_live_message_tag_green_linear_bg)
        }

    }

    /**
     * Bound as a method reference to iv_close; it only dismisses the base class's dialog.
     */
    private fun onCloseClick(view: View) {
        this.dialog.dismiss()
    }

    override fun getLayoutId(): Int {
        return R.layout.pet_live_msg_tag_desc_layout
    }
}
