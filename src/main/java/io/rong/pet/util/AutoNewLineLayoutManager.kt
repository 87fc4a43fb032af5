package io.rong.pet.util

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays items out left to right and starts a new line when one does not fit; it does not scroll,
 * so the list is as tall as its lines.
 */
class AutoNewLineLayoutManager : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val right = width - paddingRight
        var x = paddingLeft
        var y = paddingTop
        var lineHeight = 0
        for (i in 0 until itemCount) {
            val view = recycler.getViewForPosition(i)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val params = view.layoutParams as RecyclerView.LayoutParams
            val w = getDecoratedMeasuredWidth(view) + params.leftMargin + params.rightMargin
            val h = getDecoratedMeasuredHeight(view) + params.topMargin + params.bottomMargin
            if (x + w > right && x > paddingLeft) {
                x = paddingLeft
                y += lineHeight
                lineHeight = 0
            }
            layoutDecoratedWithMargins(view, x, y, x + w, y + h)
            x += w
            lineHeight = maxOf(lineHeight, h)
        }
    }
}
