/*
 * When an animation ends, tells PetLiveFeedHub that the tag should show. The other callbacks only
 * forward to the interface's defaults.
 */
package com.hello.pet.livefeed.fragment

import android.animation.Animator
import com.hello.pet.livefeed.PetLiveFeedHub
import com.hello.pet.livefeed.fragment.block.live.PetAnimatorListener

class PetRecommendAnimatorListener : PetAnimatorListener {

    override fun onAnimationCancel(animator: Animator?) {
        super.onAnimationCancel(animator)
    }

    override fun onAnimationRepeat(animator: Animator?) {
        super.onAnimationRepeat(animator)
    }

    override fun onAnimationStart(animator: Animator?) {
        super.onAnimationStart(animator)
    }

    override fun onAnimationEnd(animation: Animator?) {
        super.onAnimationEnd(animation)
        // This runs on cancelled animations too, because Android calls onAnimationEnd after
        // onAnimationCancel.
        PetLiveFeedHub.notifyTagShowChanged(true)
    }
}
