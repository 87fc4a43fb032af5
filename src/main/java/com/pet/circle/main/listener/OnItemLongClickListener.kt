package com.pet.circle.main.listener

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Told of a long press on an item of a list.
 */
interface OnItemLongClickListener {
    fun onItemLongClick(holder: RecyclerView.ViewHolder, position: Int, v: View?)
}
