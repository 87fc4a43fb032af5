/*
 * Reports each list item that is on screen enough, once per data set. A check runs when scrolling
 * goes idle, on every global layout, and one post after onResume. It walks the list's visible
 * children, finds each child's adapter and the child's index within that adapter, and asks that
 * adapter's isValidExpose, falling back to ExposeCalculator with the page's rate. Reported keys
 * stay in a set until setDataSource clears it. Checks run only while resumed and before release,
 * and release is what detaches the layout listener.
 */
package com.cytavel.library.lego.support.expose

import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.core.CardManager
import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.protocol.LegoDataSource

/**
 * Reports each item of the page once as it comes on screen enough (the adapter's own rule, else
 * the page's exposure rule), for each new data; only while the page is shown.
 */
class ExposeScrollListener(
    private val recyclerView: LegoRecyclerView,
    private val cardManager: CardManager
) : RecyclerView.OnScrollListener() {

    /**
     * Keys pair the adapter's identity hash with the item's index inside that adapter, so item 0
     * of two different adapters is counted apart.
     */
    private val exposed = HashSet<Pair<Int, Int>>()
    private var resumed = true
    private var released = false

    /**
     * A layout pass (new data bound, items inserted) can bring items on screen without any scroll,
     * so every global layout also checks.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        if (resumed && !released) check()
    }

    init {
        recyclerView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun setDataSource(dataSource: LegoDataSource) {
        // New data: its items are reported again.
        exposed.clear()
    }

    fun onResume() {
        resumed = true
        // Posted so the check runs after the list has laid out again; released is tested again
        // because release may come before the post runs.
        recyclerView.post { if (!released) check() }
    }

    fun onPause() {
        resumed = false
    }

    fun release() {
        released = true
        // Without this removal the view tree observer keeps a reference to this listener and keeps
        // calling it.
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE && resumed && !released) check()
    }

    private fun check() {
        val rvLoc = IntArray(2)
        recyclerView.getLocationInWindow(rvLoc)
        // The page's exposure rate, else half of the item's height.
        val rate = cardManager.layoutConfig.exposeStrategy?.validRate ?: 0.5f
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val position = recyclerView.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION) continue
            val adapter = recyclerView.findAdapterPosition(position) ?: continue
            // start becomes the first global position served by the same adapter, found by
            // scanning from 0; e.g. if positions 3 to 7 belong to adapter A, the child at 5 gets
            // start 3 and local index 2.
            var start = position
            for (p in 0 until position) {
                if (recyclerView.findAdapterPosition(p) === adapter) {
                    start = p
                    break
                }
            }
            val local = position - start
            val key = System.identityHashCode(adapter) to local
            if (key in exposed) continue
            val itemLoc = IntArray(2)
            child.getLocationInWindow(itemLoc)
            // The adapter's own rule wins; a null answer falls back to the height share against
            // rate, with both offsets 0 so the list's full height counts.
            val valid = adapter.isValidExpose(child, itemLoc, recyclerView, rvLoc, 0, 0)
                ?: ExposeCalculator.calculate(child, itemLoc, recyclerView, rvLoc, 0, 0, rate)
            if (valid) {
                // Marked before the callback, so this item is not reported again until the next
                // setDataSource.
                exposed.add(key)
                adapter.onValidExpose(local)
            }
        }
    }
}
