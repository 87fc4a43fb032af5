/*
 * Animates a view with two matching 400 ms translations. One slides the view up from one own
 * height below into place. The other slides it down by its own height and can call back when it
 * finishes.
 */
package com.hello.pet.support.card

import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation

/**
 * 共享动画工具类。
 */
object PetDialogAnimationUtil {

    interface AnimationEndListener {
        fun onFinished()
    }

    fun showSlideUp(view: View) {
        val animate = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f
        )
        animate.duration = 400
        // Together with isFillEnabled, this keeps the end position after the animation, so a
        // dismissed view stays drawn shifted down.
        animate.fillAfter = true
        animate.isFillEnabled = true
        view.startAnimation(animate)
    }

    fun dismissSlideDown(view: View, listener: AnimationEndListener?) {
        val animate = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 1.0f
        )
        animate.duration = 400
        animate.fillAfter = true
        animate.isFillEnabled = true
        view.startAnimation(animate)
        // The listener is attached just after startAnimation, before the next frame runs it, so
        // the end callback is still delivered.
        animate.setAnimationListener(AnimationEndAdapter(listener))
    }

    class AnimationEndAdapter internal constructor(private val listener: AnimationEndListener?) : Animation.AnimationListener {

        override fun onAnimationRepeat(animation: Animation) {
        }

        override fun onAnimationEnd(animation: Animation) {
            // With a null listener, the end of the animation is ignored.
            listener?.onFinished()
        }

        override fun onAnimationStart(animation: Animation) {
        }
    }

}
