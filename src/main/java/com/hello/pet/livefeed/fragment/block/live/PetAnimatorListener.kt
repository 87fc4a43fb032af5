package com.hello.pet.livefeed.fragment.block.live

import android.animation.Animator

/**
 * 动画监听
 */
interface PetAnimatorListener: Animator.AnimatorListener {
    /**
     * Empty defaults let implementers override only the callbacks they need.
     */
    override fun onAnimationRepeat(p0: Animator?) {
    }

    override fun onAnimationEnd(p0: Animator?) {
    }

    override fun onAnimationCancel(p0: Animator?) {
    }

    override fun onAnimationStart(p0: Animator?) {
    }
}
