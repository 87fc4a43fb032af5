/*
 * Shows a comment entry bar at the bottom of a feed item, only for single-activity items.
 * refreshView sets the bar's visibility, the logged-in user's avatar and the hint text. The entry
 * row inside can be shown or hidden separately through showView and hideView, and clicks on it go
 * to a listener the caller supplies.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.utils.PetNavigator
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.cytavel.publicbundle.storage.SharedPrefs
import com.makeramen.roundedimageview.RoundedImageView

/**
 * Description: 信息流底部评论框
 */
class PetBlockBottomCommentView : ConstraintLayout {

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(R.layout.pet_block_bottom_comment_layout, this)
    }

    fun setOnClickCommentListener(onClick: OnClickListener) {
        // Clicks are debounced before they reach the caller's listener.
        findViewById<LinearLayout?>(R.id.ll_comment)?.setDebouncedClickListener {
            onClick.onClick(it)
        }
    }

    fun refreshView(detailData: PetUserFeedDetail?, isSingleActivity: Boolean?) {
        // A null flag counts as false and hides the whole bar.
        if (isSingleActivity != true) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        if (PetNavigator.isLogin() == true) {
            findViewById<RoundedImageView?>(R.id.iv_avatar)?.visibility = View.VISIBLE
            context?.let {
                // The avatar URL is read from shared preferences, and the default is an empty
                // string when nothing is stored.
                val avatar =
                    SharedPrefs.getInstance(it, "sp_miaowa_shareinfo").getString(
                        "key_miaowa_avatar_info",
                        ""
                    )
                Glide.with(it).load(avatar).into(findViewById<RoundedImageView?>(R.id.iv_avatar))
            }
        } else {
            findViewById<RoundedImageView?>(R.id.iv_avatar)?.visibility = View.GONE
        }
        findViewById<TextView?>(R.id.tv_tips)?.text = detailData?.commentShowDesc ?: ""
    }

    fun showView() {
        findViewById<LinearLayout?>(R.id.ll_comment)?.visibility = View.VISIBLE
    }

    fun hideView() {
        // INVISIBLE keeps the row's space in the layout, unlike GONE, so the bar's height stays
        // the same.
        findViewById<LinearLayout>(R.id.ll_comment).visibility = View.INVISIBLE
    }

}
