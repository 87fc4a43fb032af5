/*
 * Each scroll that leaves one of the last threshold + 1 items visible calls requestLoadMore. This
 * repeats on every such scroll, and the manager passes it only to cards whose canLoadMore holds.
 * release turns it off and detaches it.
 */
package com.cytavel.library.lego.core

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Asks the page's cards for their next page once the list shows its last items: the last one, or
 * one of the last threshold + 1.
 */
class OnLoadMoreScrollerListener(
    private val recyclerView: LegoRecyclerView,
    private val manager: ModuleManager<*>
) : RecyclerView.OnScrollListener() {

    private var threshold = 0
    private var enabled = true

    fun setThreshold(threshold: Int) {
        // A negative threshold counts as 0.
        this.threshold = if (threshold > 0) threshold else 0
    }

    fun setLoadMoreEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun release() {
        enabled = false
        recyclerView.removeOnScrollListener(this)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (!enabled) return
        val count = recyclerView.adapter?.itemCount ?: return
        if (count == 0) return
        // GridLayoutManager extends LinearLayoutManager, so the grid takes the first branch; the
        // staggered manager takes the largest last position over its columns.
        val last = when (val manager = recyclerView.layoutManager) {
            is LinearLayoutManager -> manager.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> manager.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            else -> -1
        }
        // With 10 items and threshold 2, last positions 7 to 9 trigger.
        if (last >= 0 && last >= count - 1 - threshold) {
            this.manager.requestLoadMore()
        }
    }
}
