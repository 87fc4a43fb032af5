package com.hello.pet.livefeed.fragment.block.live.utils

import android.graphics.Outline
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

/**
 * View helpers of the live room.
 */
object PetLiveViewUtils {

    /** Clips [view] to a rounded rectangle of [radiusDp] dp corners. */
    @JvmStatic
    fun setViewRound(view: View?, radiusDp: Float) {
        view ?: return
        val radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, radiusDp, view.resources.displayMetrics)
        view.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(v: View, outline: Outline) {
                outline.setRoundRect(0, 0, v.width, v.height, radius)
            }
        }
        view.clipToOutline = true
    }

    /** Sets [view]'s left and top margins to [leftDp] and [topDp] dp. */
    @JvmStatic
    fun setMargins(view: View?, leftDp: Float, topDp: Float) {
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        val metrics = view.resources.displayMetrics
        params.leftMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDp, metrics).toInt()
        params.topMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, topDp, metrics).toInt()
        view.layoutParams = params
    }
}
