package com.cytavel.userbundle.business.unreadmessage

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A linear layout whose vertical scrolling moves at the given share of the finger's distance.
 */
class CustomLayoutManager(context: Context) : LinearLayoutManager(context) {

    private var speedRatio = 1.0

    fun setSpeedRatio(ratio: Double) {
        speedRatio = ratio
    }

    override fun scrollVerticallyBy(dy: Int, recycler: RecyclerView.Recycler?, state: RecyclerView.State?): Int {
        val scrolled = super.scrollVerticallyBy((dy * speedRatio).toInt(), recycler, state)
        return if (scrolled == (dy * speedRatio).toInt()) dy else scrolled
    }
}
