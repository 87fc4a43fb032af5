/*
 * Waits for an animation to end, then hides the cover and play-icon image views found inside the
 * given view.
 */
package com.hello.pet.livefeed.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.widget.ImageView
import com.hello.pet.R

// 动态详情播放器的状态动画监听。
// 该类负责在播放过渡动画结束后隐藏封面与播放图标，并移除动画监听。
class PlayerStateAnimatorListener(
    private val view: PetFeedMomentDetailItemView
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        // The safe calls skip either image view when findViewById does not find it.
        view.findViewById<ImageView>(R.id.iv_cover)?.visibility = View.GONE
        view.findViewById<ImageView>(R.id.iv_play_icon)?.visibility = View.GONE
        // Clears every listener on view.objectAnimator, so none of them fire on a later run of
        // that animator. Nothing happens when the animator is null.
        view.objectAnimator?.removeAllListeners()
    }
}
