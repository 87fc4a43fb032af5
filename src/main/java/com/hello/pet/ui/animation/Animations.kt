package com.hello.pet.ui.animation

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.view.View

class Animations {
    companion object Bounce {

        /**
         * Animates a view to "pop" with a bounce effect.
         *
         * @param view The view to animate.
         * @param duration The duration of the bounce effect in milliseconds.
         * @param translate Whether to include a vertical move during the animation.
         * @return The [AnimatorSet] managing the animation.
         */
        fun createBounce(view:View?, duration:Long, translate: Boolean? = true):AnimatorSet? {

            // A null view yields null and no animation is started.
            if(view == null) return null

            // ensure view is visible first
            view.visibility = View.VISIBLE

            // Scale runs 0 → 1.1 → 1.0, overshooting by a tenth before settling at natural size.
            val scaleX = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1.1f, 1.0f)
                .setDuration(duration)
            val scaleY = ObjectAnimator.ofFloat(view, "scaleY", 0f,  1.1f, 1.0f)
                .setDuration(duration)
            // Moves from half the height below rest, up past rest, then back to rest: height 200
            // gives 100 → -10 → 0. Before layout the height is 0, so nothing moves.
            val translateY = ObjectAnimator.ofFloat(view, "translationY", view.height/2f, -0.1f*(view.height/2f), 0.0f)
                .setDuration(duration)

            val hitAnim = AnimatorSet()
            // Null is treated like true, the default.
            if(translate == true || translate == null) {
                hitAnim.playTogether(scaleX, scaleY, translateY)
            }
            else
            {
                hitAnim.playTogether(scaleX, scaleY)
            }

            // When animation is finished, we'll clean up
            // and remove the updater
            hitAnim.addListener(object :Animator.AnimatorListener{
                override fun onAnimationStart(animation: Animator) {}
                // Clears the listeners on the child animators once the set ends. The set keeps its
                // own listener.
                override fun onAnimationEnd(animation: Animator) {
                    scaleX.removeAllUpdateListeners()
                    scaleX.removeAllListeners()
                    scaleY.removeAllListeners()
                    scaleY.removeAllUpdateListeners()
                    translateY.removeAllListeners()
                    translateY.removeAllUpdateListeners()
                }
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationRepeat(animation: Animator) {}
            })

            // The set is already running when returned, so callers must not start it again.
            hitAnim.start()

            return hitAnim
        }
    }
}
