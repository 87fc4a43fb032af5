/*
 * A custom ConstraintLayout that inflates its own subscribe layout and plays a one-shot subscribe
 * animation on it. initSubscribeView puts the views back in their resting state: text and outer
 * container at full scale and opacity, the yellow layout and icon hidden, and the container
 * visible. showSubscribeAnimation chains four stages into one AnimatorSet stored in
 * mAnimatorSetAll. First the text shrinks and fades while the yellow layout fades in. Then the
 * icon scales in, a one-second hold follows, and finally the whole container shrinks, fades and is
 * set GONE. That end state leaves the container hidden at zero scale, so initSubscribeView must
 * run before the view is shown again.
 */
package com.hello.pet.livefeed.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.hello.pet.R

class PetLiveTvSubscriptionView : ConstraintLayout {

    /**
     * Holds the most recently started sequence. It stays null until the first
     * showSubscribeAnimation call, and both animatorIsRunning and the re-entry guard read it.
     */
    private var mAnimatorSetAll: AnimatorSet? = null

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        LayoutInflater.from(context).inflate(R.layout.pet_live_tv_subscription_view_layout, this)
    }

    /**
     * Undoes what the animation leaves behind: the text and the container end at scale 0 and alpha
     * 0, and the container ends GONE.
     */
    fun initSubscribeView() {
        findViewById<TextView>(R.id.tv_subscribe).scaleX = 1.0f
        findViewById<TextView>(R.id.tv_subscribe).scaleY = 1.0f
        findViewById<TextView>(R.id.tv_subscribe).alpha = 1.0f
        findViewById<ConstraintLayout>(R.id.cl_subscribe).scaleX = 1.0f
        findViewById<ConstraintLayout>(R.id.cl_subscribe).scaleY = 1.0f
        findViewById<ConstraintLayout>(R.id.cl_subscribe).alpha = 1.0f
        findViewById<LinearLayout>(R.id.ll_yellow_subscribe)?.visibility = View.GONE
        findViewById<ImageView>(R.id.iv_subscribe_icon)?.visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.cl_subscribe)?.visibility = View.VISIBLE
    }

    /**
     * Applies the same horizontal padding to left and right and the same vertical padding to top
     * and bottom. The safe call makes it do nothing if the text view is absent.
     */
    fun setTextPadding(paddingH: Int, paddingV: Int) {
        findViewById<TextView>(R.id.tv_subscribe)?.setPadding(paddingH, paddingV, paddingH, paddingV)
    }

    /**
     * Returns false before any animation has been started.
     */
    fun animatorIsRunning(): Boolean {
        return  mAnimatorSetAll?.isRunning ?: false
    }

    /**
     * Hides the container at once without animating. Any sequence already running is not
     * cancelled.
     */
    fun hideSubscribeView() {
        findViewById<ConstraintLayout>(R.id.cl_subscribe)?.visibility = View.GONE
    }

    fun showSubscribeAnimation() {
        // A finished sequence no longer counts as running, so a later call builds and starts a
        // fresh one. Only an overlapping call is ignored.
        if (mAnimatorSetAll?.isRunning == true) return

        // The alpha animator below starts this layout at 0.0, so it fades in from transparent
        // rather than popping into view.
        findViewById<LinearLayout>(R.id.ll_yellow_subscribe)?.visibility = View.VISIBLE

        // The whole sequence is built only when the yellow layout exists. If it is absent, nothing
        // animates and mAnimatorSetAll keeps its old value.
        findViewById<LinearLayout>(R.id.ll_yellow_subscribe)?.let {

            //yellow subscribe view
            val subscribeNormalStateScaleX =
                ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_subscribe), "scaleX", 1.0f, 0.0f)
            val subscribeNormalStateScaleY =
                ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_subscribe), "scaleY", 1.0f, 0.0f)
            val subscribeNormalStateAlpha =
                ObjectAnimator.ofFloat(findViewById<TextView>(R.id.tv_subscribe), "alpha", 1.0f, 0.0f)
            val subscribeStateAlpha =
                ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.ll_yellow_subscribe), "alpha", 0.0f, 1.0f)
            val subscribeNormalStateAnimator = AnimatorSet()
            subscribeNormalStateAnimator.playTogether(
                subscribeNormalStateScaleX,
                subscribeNormalStateScaleY,
                subscribeNormalStateAlpha,
                subscribeStateAlpha
            )
            // A duration set on an AnimatorSet is applied to every child, so all four animators
            // run for 250 ms together.
            subscribeNormalStateAnimator.duration = 250

            //subscribe icon view
            val subscribeIconScaleX =
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_subscribe_icon), "scaleX", 0.0f, 1.0f)
            val subscribeIconScaleY =
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_subscribe_icon), "scaleY", 0.0f, 1.0f)
            val subscribeIconAnimator = AnimatorSet()
            subscribeIconAnimator.playTogether(
                subscribeIconScaleX,
                subscribeIconScaleY
            )
            subscribeIconAnimator.duration = 250
            // The icon becomes visible only when this stage starts, which is after the first 250
            // ms stage. The listeners are removed on end or cancel.
            subscribeIconAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    findViewById<ImageView>(R.id.iv_subscribe_icon)?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    subscribeIconAnimator.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator) {
                    subscribeIconAnimator.removeAllListeners()
                }
            })

            //subscribe icon view, held for a while
            val subscribeIconAfterClickScaleX =
                ObjectAnimator.ofFloat(findViewById<ImageView>(R.id.iv_subscribe_icon), "scaleX", 1.0f, 1.0f)
            // Animating scaleX from 1.0 to 1.0 changes nothing on screen. It only inserts a 1000
            // ms pause between the icon appearing and the container collapsing.
            subscribeIconAfterClickScaleX.duration = 1000

            //overall CL
            val clScaleX =
                ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.cl_subscribe), "scaleX", 1.0f, 0.0f)
            val clScaleY =
                ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.cl_subscribe), "scaleY", 1.0f, 0.0f)
            val clAlpha =
                ObjectAnimator.ofFloat(findViewById<ConstraintLayout>(R.id.cl_subscribe), "alpha", 1.0f, 0.0f)
            val clAnimatorSet = AnimatorSet()
            clAnimatorSet.playTogether(
                clScaleX,
                clScaleY,
                clAlpha
            )
            clAnimatorSet.duration = 250
            // On end the container is set GONE, matching the state hideSubscribeView produces. On
            // cancel the container keeps whatever scale and alpha it had reached.
            clAnimatorSet.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    findViewById<ConstraintLayout>(R.id.cl_subscribe)?.visibility = View.GONE
                    clAnimatorSet.removeAllListeners()
                }

                override fun onAnimationCancel(animation: Animator) {
                    clAnimatorSet.removeAllListeners()
                }
            })

            mAnimatorSetAll = AnimatorSet()

            mAnimatorSetAll?.run {
                // The stages run one after another: 250 + 250 + 1000 + 250 = 1750 ms from start
                // until the container is hidden.
                playSequentially(subscribeNormalStateAnimator, subscribeIconAnimator, subscribeIconAfterClickScaleX, clAnimatorSet)
                start()
            }
        }

    }

}
