/*
 * An ItemTouchHelper callback that lets the user drag the pictures of the post's grid to new
 * places by swapping items in the adapter's data list. Swiping does nothing and long press starts
 * no drag, so a drag begins only through ItemTouchHelper.startDrag.
 */
package com.pet.circle.main.photo

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.pet.circle.main.adapter.GridImageAdapter
import java.util.Collections

/**
 * Moves a picture of the post's grid to where it is dragged; the add cell stays last.
 */
class PhotoMoveDelegate(private val adapter: GridImageAdapter) : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // The camera cell gets no drag or swipe directions, so it can never be picked up.
        if (viewHolder.itemViewType == GridImageAdapter.TYPE_CAMERA) return makeMovementFlags(0, 0)
        val drag = ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
        return makeMovementFlags(drag, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        // A position outside the data list, such as NO_POSITION (-1) while a holder is being laid
        // out, refuses the move.
        if (from !in adapter.data.indices || to !in adapter.data.indices) return false
        // Each call swaps the dragged item with one target, so dragging A from 0 past 1 and 2
        // turns [A, B, C] into [B, A, C] and then [B, C, A].
        Collections.swap(adapter.data, from, to)
        adapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun isLongPressDragEnabled(): Boolean = false
}
