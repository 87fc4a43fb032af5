/*
 * Builds an unstarted ValueAnimator that fades a view by writing one animated float to its alpha,
 * scaleX and scaleY at once, so the view grows and shrinks as it appears and disappears. Fading in
 * runs 0 to 1.2 to 1, while fading out runs 1 to 0. The view is made visible when the caller
 * starts the animator, and the listeners are removed once it ends.
 */
package com.hello.pet.ui.animation

import android.animation.Animator
import android.animation.ValueAnimator
import android.view.View

class FadeAnimations {
    companion object Fade {
        fun createFade(view: View?, duration: Long, fadeIn: Boolean):ValueAnimator {

            var animFrom = 1.0f
            var animTo = 0.0f
            if(fadeIn)
            {
                animFrom = 0.0f
                animTo = 1.0f
            }

            // fade with a slight overshoot
            var textBannerViewAnim = ValueAnimator.ofFloat(animFrom, 1.2f, animTo)
                .setDuration(duration)
            // fading out skips the overshoot
            if(!fadeIn)
            {
                // Replaced before any listener is attached, so the listeners below land on the
                // animator that is returned.
                textBannerViewAnim = ValueAnimator.ofFloat(animFrom, animTo)
                    .setDuration(duration)
            }

            // delegate for show/hide
            val listener = object:Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator) {
                    // ensure view is visible first
                    view?.visibility = View.VISIBLE
                }
                override fun onAnimationEnd(animation: Animator) {
                    // we done, make sure we clean up
                    textBannerViewAnim.removeAllListeners()
                    textBannerViewAnim.removeAllUpdateListeners()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            }
            textBannerViewAnim.addListener(listener)
            // Each frame's value, such as 1.2 at the fade-in peak, goes to alpha and both scales;
            // a null view makes every assignment a no-op.
            textBannerViewAnim.addUpdateListener { animator -> applyFrame(view, animator) }

            return textBannerViewAnim
        }

        private fun applyFrame(view: View?, animator: ValueAnimator) {
            view?.alpha = animator.animatedValue as Float
            view?.scaleX = animator.animatedValue as Float
            view?.scaleY = animator.animatedValue as Float
        }
    }
}
