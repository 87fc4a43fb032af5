/*
 * Snaps a horizontal list so the target item's left edge stops a fixed dp inset from the
 * RecyclerView's left edge. This replaces LinearSnapHelper's centring, while LinearSnapHelper
 * still chooses which view to snap to.
 */
package com.cytavel.find.card.livehall

import android.content.Context
import android.util.TypedValue
import android.view.View

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

class LeftHorizontalSnapHelper(private val marginLeft: Float) : LinearSnapHelper() {

    /**
     * The result is {dx, 0}, so the vertical distance is always zero.
     */
    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        val out = IntArray(2)
        out[0] = calculateLeftOffset(targetView, layoutManager)
        out[1] = 0
        return out
    }

    private fun calculateLeftOffset(targetView: View, helper: RecyclerView.LayoutManager): Int {
        var dx = 0
        // Layout managers that cannot scroll horizontally get 0. For example, a decorated left of
        // 300px with marginLeft 16dp at density 2.0 (32px) gives dx 268, which moves the item
        // until its edge sits 32px from the left.
        if (helper.canScrollHorizontally()) {
            val currentX = helper.getDecoratedLeft(targetView) // targetView 左边界坐标
            // targetView 的左边界坐标与RecyclerView的左边界的偏移量
            dx = currentX - dpToPx(targetView.context, marginLeft).toInt()
        }
        return dx
    }

    private fun dpToPx(context: Context, marginLeft: Float): Float {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeft, context.resources.displayMetrics)
    }
}
