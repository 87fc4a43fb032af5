/*
 * Plays a keyframe animation on a widget's animator wrapper. The keyframe list is read once,
 * lazily, from the description. play checks isValid, maps the animation name to properties through
 * AnimatorHelper and builds one PropertyValuesHolder per property from all keyframes. The animator
 * takes its timing, repeat and easing from the base class's fields, is kept in animator and
 * reports through listenerAdapter.
 */
package com.cytavel.magiccube.v2.anim

import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.view.View
import com.cytavel.magiccube.parser.widget.BaseWidget
import org.json.JSONObject

/**
 * An animation through keyframes: "keyframes" is a list of {"percent": 0..1, "value": v}.
 */
class KeyframeAnimator(desc: JSONObject) : WKAnimator(desc) {

    private val keyframes by lazy {
        // Entries that are not objects are dropped, and a missing array gives an empty list, which
        // fails isValid.
        val array = desc.optJSONArray("keyframes")
        (0 until (array?.length() ?: 0)).mapNotNull { array?.optJSONObject(it) }
    }

    /** A known property and at least two keyframes with values. */
    fun isValid(): Boolean =
        AnimatorHelper.factory.property(animType) != null && keyframes.size >= 2 && keyframes.all { it.has("value") }

    override fun play(widget: BaseWidget<View>) {
        val wrapper = widget.animatorWrapper ?: return
        if (!isValid()) return
        val helper = AnimatorHelper.factory
        val (names, length) = helper.property(animType) ?: return
        val holders = names.map { name ->
            val frames = keyframes.map { frame ->
                val fraction = frame.optDouble("percent", 0.0).toFloat()
                // A value that fails to parse becomes 0, and a frame without a percent sits at
                // fraction 0.
                val value = helper.toFloat(frame.opt("value"), length) ?: 0f
                // Width and height take integer keyframes, so 12.7 pixels becomes 12; other
                // properties stay float.
                if (name == "width" || name == "height") Keyframe.ofInt(fraction, value.toInt())
                else Keyframe.ofFloat(fraction, value)
            }
            PropertyValuesHolder.ofKeyframe(name, *frames.toTypedArray())
        }
        val animator = ObjectAnimator.ofPropertyValuesHolder(wrapper, *holders.toTypedArray())
        animator.duration = helper.toDuration(duration)
        animator.repeatCount = parseRepeatCount(repeatCount)
        animator.repeatMode = parseRepeatMode(repeatMode)
        animator.startDelay = helper.toDelay(delay)
        animator.interpolator = helper.toInterpolator(easing)
        this.animator = animator
        animator.addListener(listenerAdapter)
        animator.start()
    }
}
