package com.cytavel.library.lego.helper.grid.adapter

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space between a list's items: [verticalSpace] pixels below each row but the last, and
 * [horizontalSpace] pixels after each column but the last.
 */
class SpaceItemDecoration(
    context: Context,
    private val verticalSpace: Float,
    private val horizontalSpace: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val last = (parent.adapter?.itemCount ?: 0) - 1
        if (position == RecyclerView.NO_POSITION || position >= last) return
        val horizontal = parent.layoutManager?.canScrollHorizontally() == true
        if (horizontal) outRect.right = horizontalSpace else outRect.bottom = verticalSpace.toInt()
    }
}
