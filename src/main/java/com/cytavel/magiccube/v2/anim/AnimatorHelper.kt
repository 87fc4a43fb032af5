package com.cytavel.magiccube.v2.anim

import android.animation.PropertyValuesHolder
import android.animation.TimeInterpolator
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.cytavel.magiccube.parser.CubeGlobalHandlers

/**
 * Turns a card's animation description into animator values: names "width", "height" (design
 * units), "opacity", "translateX", "translateY" (design units), "scale", "scaleX", "scaleY",
 * "rotate"; durations and delays in milliseconds; easings "linear", "ease-in", "ease-out",
 * "ease"/"ease-in-out".
 */
class AnimatorHelper private constructor() {

    /** The property a name animates, and whether its values are lengths. */
    fun property(animType: String): Pair<List<String>, Boolean>? = when (animType) {
        "width" -> listOf("width") to true
        "height" -> listOf("height") to true
        "opacity", "alpha" -> listOf("alpha") to false
        "translateX" -> listOf("translationX") to true
        "translateY" -> listOf("translationY") to true
        "scale" -> listOf("scaleX", "scaleY") to false
        "scaleX" -> listOf("scaleX") to false
        "scaleY" -> listOf("scaleY") to false
        "rotate", "rotation" -> listOf("rotation") to false
        else -> null
    }

    /** A value in pixels when it is a length. */
    fun toFloat(value: Any?, length: Boolean): Float? {
        val text = value?.toString() ?: return null
        return if (length) CubeGlobalHandlers.parseFloatValue(text) else text.toFloatOrNull()
    }

    fun createValues(animType: String, value: Any?, from: Any?): List<PropertyValuesHolder>? {
        val (names, length) = property(animType) ?: return null
        val to = toFloat(value, length) ?: return null
        val start = toFloat(from, length)
        return names.map { name ->
            if (name == "width" || name == "height") {
                if (start == null) PropertyValuesHolder.ofInt(name, to.toInt())
                else PropertyValuesHolder.ofInt(name, start.toInt(), to.toInt())
            } else {
                if (start == null) PropertyValuesHolder.ofFloat(name, to)
                else PropertyValuesHolder.ofFloat(name, start, to)
            }
        }
    }

    fun toDuration(duration: Float): Long = duration.toLong().coerceAtLeast(0)

    fun toDelay(delay: Float): Long = delay.toLong().coerceAtLeast(0)

    fun toInterpolator(easing: String): TimeInterpolator = when (easing) {
        "linear" -> LinearInterpolator()
        "ease-in" -> AccelerateInterpolator()
        "ease-out" -> DecelerateInterpolator()
        else -> AccelerateDecelerateInterpolator()
    }

    companion object {
        @JvmStatic
        val factory = AnimatorHelper()
    }
}
