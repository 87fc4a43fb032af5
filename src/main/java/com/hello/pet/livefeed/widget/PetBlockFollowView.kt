/*
 * A ConstraintLayout shows a follow button made of the ll_follow container, the iv_follow icon and
 * the tv_follow label, reached through synthetic view properties. showView picks its visibility
 * and look from a PetUserFeedDetail. Taps are forwarded, debounced, to a listener stored by
 * setOnFollowClickListener, and showFollowAnimation switches to the followed look while it
 * animates.
 */
package com.hello.pet.livefeed.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetUserFeedDetail
import com.hello.pet.livefeed.utils.PetUiUtils
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.utils.ViewAnimationUtils
import kotlinx.android.synthetic.main.pet_block_follow_view_layout.view.*

/**
 * 猫舍关注按钮
 *
 *
 */
class PetBlockFollowView @JvmOverloads constructor(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {
    private var mFollowClick: OnClickListener? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_block_follow_view_layout, this)
        // Taps before a listener is set do nothing, because mFollowClick is still null.
        ll_follow.setDebouncedClickListener {

            mFollowClick?.onClick(it)
        }
    }

    /**
     * 控制关注
     */
    fun showView(record: PetUserFeedDetail) {
        setStatusStyle(record)
    }

    fun setOnFollowClickListener(followClick: OnClickListener) {
        mFollowClick = followClick
    }

    fun showFollowAnimation() {
        // The container stays disabled while the animation runs, blocking repeat taps, and the
        // completion callback enables it again.
        ll_follow.isEnabled = false
        ll_follow.isActivated = true
        iv_follow.isActivated = true
        iv_follow.visibility = View.GONE
        tv_follow.isActivated = true
        tv_follow.text = "已关注"
        ViewAnimationUtils.runAnimation(ll_follow) {
            ll_follow.isEnabled = true
        }

    }

    private fun setStatusStyle(record: PetUserFeedDetail) {
        context?.let {
            // On the viewer's own post, the whole view is hidden.
            if (record.sendUserId == PetUiUtils.getCachedMiaowaId(it)) {
                visibility = View.GONE
            } else {
                // A null followFlag counts as not followed. Followed posts hide the view but still
                // give the children the followed style and label.
                if (record.followFlag == true) {
                    visibility = View.GONE
                    ll_follow.isActivated = true
                    iv_follow.isActivated = true
                    iv_follow.visibility = View.GONE
                    tv_follow.isActivated = true
                    tv_follow.text = "已关注"
                } else {
                    visibility = View.VISIBLE
                    ll_follow.visibility = View.VISIBLE
                    // Scale is reset only when it is exactly 0, so a collapsed button becomes
                    // visible again before it is shown as not followed.
                    if (ll_follow.scaleX == 0f) {
                        ll_follow.scaleX = 1f
                        ll_follow.scaleY = 1f
                    }
                    ll_follow.isActivated = false
                    iv_follow.isActivated = false
                    iv_follow.visibility = View.VISIBLE
                    tv_follow.isActivated = false
                    tv_follow.text = "关注"
                }
            }
        }
    }
}
