package com.hello.pet.livefeed.fragment.block

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Outline of a block page: with the top tag bar showing, the page's top corners are rounded so it
 * sits as a card under the bar; without it the page is a plain rectangle.
 */
class TopTagOutlineProvider(private val show: Boolean) : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        if (show) {
            val radius = 12f * view.resources.displayMetrics.density
            // The rectangle reaches one radius below the view, so only the top corners are round.
            outline.setRoundRect(0, 0, view.width, (view.height + radius).toInt(), radius)
        } else {
            outline.setRect(0, 0, view.width, view.height)
        }
    }
}
