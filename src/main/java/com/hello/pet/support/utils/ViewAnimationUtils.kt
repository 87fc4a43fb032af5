package com.hello.pet.support.utils

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

/**
 * Press animations of buttons.
 */
object ViewAnimationUtils {

    /** Shrinks the view a little and back, then runs [end]. */
    fun runAnimation(view: View, end: () -> Unit) {
        val set = AnimatorSet()
        set.playTogether(
            ObjectAnimator.ofFloat(view, View.SCALE_X, 1f, 0.9f, 1f),
            ObjectAnimator.ofFloat(view, View.SCALE_Y, 1f, 0.9f, 1f)
        )
        set.duration = 200
        set.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                end()
            }
        })
        set.start()
    }

    /** Answers a click the view just had: plays its press animation, then runs [action]. */
    fun setClickAction(view: View, action: () -> Unit) {
        runAnimation(view, action)
    }
}
