package com.pet.circle.main

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/**
 * A grid that lays out all its items at their full height, for a grid inside a scrolling page.
 */
class FullyGridLayoutManager(context: Context, spanCount: Int, orientation: Int, reverseLayout: Boolean) :
    GridLayoutManager(context, spanCount, orientation, reverseLayout) {

    override fun canScrollVertically(): Boolean = false
}
