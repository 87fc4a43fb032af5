package com.cytavel.library.lego.support.expose

import android.view.View

/**
 * Whether an item is shown enough to count as exposed.
 */
object ExposeCalculator {

    /**
     * The share of the item's height inside the list (less startOffset at its top and endOffset at
     * its bottom) is at least rate.
     */
    @JvmStatic
    fun calculate(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int,
        rate: Float
    ): Boolean {
        val height = itemView.height
        if (height <= 0 || itemView.width <= 0) return false
        val top = itemLocInWindow[1]
        val bottom = top + height
        val visibleTop = rvLocInWindow[1] + startOffset
        val visibleBottom = rvLocInWindow[1] + recyclerView.height - endOffset
        val shown = minOf(bottom, visibleBottom) - maxOf(top, visibleTop)
        if (shown <= 0) return false
        return shown.toFloat() / height >= rate
    }
}
