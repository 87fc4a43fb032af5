/*
 * Builds and runs a property animation for a widget from a JSON description, reading each setting
 * lazily from that description. play turns the name, value and from entries into property values
 * through AnimatorHelper.factory. It then configures an ObjectAnimator on the widget's
 * animatorWrapper and keeps it in animator. listenerAdapter relays each animator event to the
 * registered IWKAnimatorListener on the main thread. reset cancels a started animator, detaches it
 * and clears the listener.
 */
package com.cytavel.magiccube.v2.anim

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.text.TextUtils
import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import com.cytavel.magiccube.utils.ThreadUtils
import org.json.JSONObject

open class WKAnimator(val desc: JSONObject) {

    /**
     * Set by play and cleared by reset; isRunning and the delayed start in play both read it.
     */
    protected var animator: Animator? = null

    protected val animType by lazy {
        desc.optString("name")
    }

    protected val key by lazy {
        desc.optString("key")
    }

    protected val from by lazy {
        desc.opt("from")
    }

    protected val value by lazy {
        desc.opt("value")
    }

    protected val duration by lazy {
        desc.optDouble("duration", 0.0).toFloat()
    }

    protected val delay by lazy {
        desc.optDouble("delay", 0.0).toFloat()
    }

    protected val easing by lazy {
        desc.optString("easing", "ease")
    }

    protected val repeatCount by lazy {
        // The default of 1 means a single play, which parseRepeatCount turns into zero repeats.
        desc.optInt("repeatCount", 1)
    }

    protected val repeatMode by lazy {
        desc.optString("repeatMode", "normal")
    }

    private var listener: IWKAnimatorListener? = null

    /**
     * Each callback reads listener only when the posted block runs, so events still queued after
     * reset clears it deliver nothing.
     */
    protected val listenerAdapter = object : AnimatorListenerAdapter() {
        override fun onAnimationStart(animation: Animator) {
            super.onAnimationStart(animation)

            ThreadUtils.runOnMainThread {
                listener?.onStart()
            }
        }

        override fun onAnimationEnd(animation: Animator) {
            super.onAnimationEnd(animation)

            ThreadUtils.runOnMainThread {
                listener?.onEnd()
            }
        }

        override fun onAnimationPause(animation: Animator?) {
            super.onAnimationPause(animation)

            ThreadUtils.runOnMainThread {
                listener?.onPause()
            }
        }

        override fun onAnimationResume(animation: Animator?) {
            super.onAnimationResume(animation)

            ThreadUtils.runOnMainThread {
                listener?.onResume()
            }
        }

        override fun onAnimationCancel(animation: Animator?) {
            super.onAnimationCancel(animation)

            ThreadUtils.runOnMainThread {
                listener?.onCancel()
            }
        }
    }

    // Converts the configured total play count into ValueAnimator's repeat count.
    protected open fun parseRepeatCount(count: Int): Int {
        // For example, -1 gives INFINITE, 3 gives 2 repeats (three plays in all), and 0 or 1 gives
        // 0, playing once.
        return when {
            count < 0 -> {
                ValueAnimator.INFINITE
            }

            count > 1 -> {
                count - 1
            }

            else -> {
                0
            }
        }
    }

    protected open fun parseRepeatMode(repeatMode: String): Int {
        // An empty or absent mode falls back to RESTART; matching ignores case, so "Reverse" also
        // reverses.
        if (TextUtils.isEmpty(repeatMode)) {
            return ValueAnimator.RESTART
        }

        return when (repeatMode.lowercase()) {
            "reverse" -> {
                ValueAnimator.REVERSE
            }

            else -> {
                ValueAnimator.RESTART
            }
        }
    }

    fun getAnimatorKey(): String {
        return key
    }

    fun setListener(listener: IWKAnimatorListener) {
        this.listener = listener
    }

    fun isRunning(): Boolean {
        return animator?.isRunning ?: false
    }

    fun reset() {
        animator?.let {
            // A started animator, running or waiting on its start delay, is cancelled. Any animator
            // is dropped, so a posted start that has not run yet no longer starts it.
            if (it.isStarted) {
                it.cancel()
            }
            animator = null
            it.removeAllListeners()
        }
        listener = null
    }

    open fun play(widget: BaseWidget<View>) {
        // With no wrapper, or no values from the factory, play returns and leaves any earlier
        // animator in place.
        val animatorWrapper = widget.animatorWrapper ?: return

        val values = AnimatorHelper.factory
            .createValues(animType, value, from)

        if (values == null || values.isEmpty()) {
            return
        }

        // All values holders animate the same wrapper together, sharing one duration, delay and
        // easing.
        val animator = ObjectAnimator.ofPropertyValuesHolder(
            animatorWrapper, *values.toTypedArray()
        )
        animator.duration = AnimatorHelper.factory.toDuration(duration)
        animator.repeatCount = parseRepeatCount(repeatCount)
        animator.repeatMode = parseRepeatMode(repeatMode)
        animator.startDelay = AnimatorHelper.factory.toDelay(delay)
        animator.interpolator = AnimatorHelper.factory
            .toInterpolator(easing)

        // Stored before starting so the delayed start can check that this animator is still the
        // current one.
        this.animator = animator
        animator.addListener(listenerAdapter)

        // A size animation on a view that has not been measured yet waits for layout.
        if (("width".equals(animType, true) && animatorWrapper.width == 0)
            || (("height".equals(animType, true) && animatorWrapper.height == 0))
        ) {
            // The identity check skips the start if reset or a later play replaced the animator
            // before the posted block ran.
            widget.view.post { if (this.animator === animator) animator.start() }
        } else {
            animator.start()
        }
    }

    /**
     * All callbacks arrive on the main thread through listenerAdapter, after the matching animator
     * event.
     */
    interface IWKAnimatorListener {
        fun onStart()
        fun onEnd()
        fun onPause()
        fun onResume()
        fun onCancel()
    }

}
