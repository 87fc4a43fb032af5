/*
 * The inner adapter lays the card adapters' items end to end. For a list position, it walks them
 * in order to find the owning adapter and the local position. It also maps each pair of adapter
 * and local view type to a list-wide view type id. init picks the layout manager and attaches the
 * merged adapter; until then, adapters given here are held but not shown. Each card adapter's own
 * change notices are passed on, shifted by where its items start.
 */
package com.cytavel.library.lego.core

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.core.ILayoutDelegate

/**
 * The list of a lego page: shows the cards' adapters one after the other in one RecyclerView, on
 * a grid of the config's span count, and holds the page's footer.
 */
class LegoRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    var mFooter: IFooterHolder? = null
        private set

    private val delegate = MergeAdapter()

    /** Whether the page ends with its footer. */
    val isFooterShow: Boolean
        get() = mFooter != null

    fun setFooterHolder(holder: IFooterHolder) {
        mFooter = holder
    }

    fun init(config: LayoutConfig) {
        delegate.bindConfig(config)
        adapter = delegate
    }

    fun addAdapters(adapters: List<LayoutViewAdapter>) = delegate.addViews(adapters)

    fun setAdapters(adapters: List<LayoutViewAdapter>) = delegate.setViews(adapters)

    /**
     * Takes the current adapters minus the given ones, so the leavers lose their observers and
     * view type ids in updateViews.
     */
    fun removeAdapters(adapters: List<LayoutViewAdapter>) = delegate.updateViews(delegate.views - adapters.toSet())

    /** The adapter showing the list's item at that position. */
    fun findAdapterPosition(position: Int): LayoutViewAdapter? = delegate.getView(position)

    fun onLoading() {
        mFooter?.onLoading()
    }

    fun loadEnd() {
        mFooter?.onLoadEnd()
    }

    fun loadEndWithNoMore() {
        mFooter?.onLoadEndWithNoMore()
    }

    /**
     * Scrolls smoothly until the adapter's item at position is at the top, pxOffset below it.
     */
    fun smoothScrollToPosition(adapter: LayoutViewAdapter?, position: Int, pxOffset: Int) {
        adapter ?: return
        delegate.smoothScrollToPosition(adapter, position, pxOffset)
    }

    /**
     * Joins the card adapters into the list's one adapter. Each adapter keeps its own view types,
     * which are given list-wide numbers here.
     */
    private inner class MergeAdapter : RecyclerView.Adapter<ViewHolder>(), ILayoutDelegate {

        /**
         * The order here is the order of the items in the list.
         */
        val views = ArrayList<LayoutViewAdapter>()
        private val observers = HashMap<LayoutViewAdapter, AdapterDataObserver>()
        /**
         * typeKeys and typeIds are two directions of one mapping: list-wide id to (adapter, local
         * type) and back.
         */
        private val typeKeys = HashMap<Int, Pair<LayoutViewAdapter, Int>>()
        private val typeIds = HashMap<Pair<LayoutViewAdapter, Int>, Int>()
        /**
         * Only grows, so an id dropped in updateViews is never handed out again.
         */
        private var nextTypeId = 0
        private var config: LayoutConfig? = null

        override fun bindConfig(config: LayoutConfig) {
            this.config = config
            val spanCount = config.spanCount
            // The span lookup below only exists for the grid; the staggered manager lays items out
            // by column alone.
            layoutManager = if (LayoutConfig.LayoutEngine.STAGGER_RV == config.engine) {
                StaggeredGridLayoutManager(spanCount, VERTICAL)
            } else {
                GridLayoutManager(context, spanCount).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val width = getView(position)?.layoutModel?.widthInfo ?: 0
                            // With spanCount 2, widthInfo 1 takes half a row; widthInfo 0 or 3
                            // falls outside 1..2 and takes the whole row.
                            return if (width in 1..spanCount) width else spanCount
                        }
                    }
                }
            }
        }

        /**
         * Counts each adapter by getItemCount2, which locate and offsetOf also use, so positions
         * stay consistent.
         */
        override fun getItemCount(): Int = views.sumOf { it.getItemCount2() }

        override fun getView(position: Int): LayoutViewAdapter? = locate(position)?.first

        /** The adapter at a list position and the position within it. */
        private fun locate(position: Int): Pair<LayoutViewAdapter, Int>? {
            var start = 0
            for (view in views) {
                val count = view.getItemCount2()
                // With adapters of 3 and 2 items, position 4 fails 4 < 3, then passes 4 < 5 and
                // gives the second adapter at local position 1.
                if (position < start + count) return view to position - start
                start += count
            }
            return null
        }

        private fun offsetOf(view: LayoutViewAdapter): Int {
            var start = 0
            for (it in views) {
                if (it === view) return start
                start += it.getItemCount2()
            }
            // -1 when the adapter is not in the list; callers then skip the work or fall back to a
            // full refresh.
            return -1
        }

        override fun getItemViewType(position: Int): Int {
            // -1 for a position past the last item.
            val (view, local) = locate(position) ?: return -1
            val key = view to view.getItemViewType(local)
            // The first time a pair is seen it takes nextTypeId. For example, adapter A type 0
            // gets 0, then adapter B type 0 gets 1, so equal local types of different adapters
            // never share holders.
            return typeIds.getOrPut(key) {
                typeKeys[nextTypeId] = key
                nextTypeId++
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // Finds the pair stored under this id in getItemViewType and lets the owning adapter
            // create the holder for its own type.
            val (view, localType) = typeKeys.getValue(viewType)
            return view.onCreateViewHolder(parent, localType)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A position outside every adapter binds nothing.
            val (view, local) = locate(position) ?: return
            view.onBindViewHolder(holder, local)
        }

        override fun smoothScrollToPosition(adapter: LayoutViewAdapter, position: Int, offset: Int) {
            val start = offsetOf(adapter)
            if (start < 0) return
            val scroller = object : LinearSmoothScroller(context) {
                override fun getVerticalSnapPreference(): Int = SNAP_TO_START

                // Adds offset to the distance that snaps the item's top to the list's top, so it
                // stops offset pixels from there.
                override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int =
                    super.calculateDtToFit(viewStart, viewEnd, boxStart, boxEnd, snapPreference) + offset
            }
            // The list position is the adapter's first item plus the position within it.
            scroller.targetPosition = start + position
            layoutManager?.startSmoothScroll(scroller)
        }

        override fun setViews(views: List<LayoutViewAdapter>) {
            updateViews(views)
        }

        @Deprecated("不再使用")
        override fun removeViewAt(position: Int) {
            getView(position)?.let { updateViews(views - it) }
        }

        override fun addViews(views: List<LayoutViewAdapter>) {
            updateViews(this.views + views)
        }

        override fun updateViews(views: List<LayoutViewAdapter>) {
            // Duplicates are dropped, keeping the first place an adapter appears.
            val next = views.distinct()
            this.views.filter { it !in next }.forEach { old ->
                observers.remove(old)?.let { old.unregisterAdapterDataObserver(it) }
            }
            // The types of adapters that left go, with their holders; their ids are not given again.
            typeIds.filterKeys { it.first !in next }.forEach { (key, id) ->
                typeIds.remove(key)
                typeKeys.remove(id)
                // A pool size of 0 drops the holders kept for the type that left.
                recycledViewPool.setMaxRecycledViews(id, 0)
            }
            this.views.clear()
            this.views.addAll(next)
            next.forEach { view ->
                if (!observers.containsKey(view)) {
                    val observer = ChildObserver(view)
                    observers[view] = observer
                    view.registerAdapterDataObserver(observer)
                }
            }
            // Any change of the adapter list redraws the whole list.
            notifyDataSetChanged()
        }

        /** Passes a card adapter's changes on at its place in the list. */
        private inner class ChildObserver(private val view: LayoutViewAdapter) : AdapterDataObserver() {
            override fun onChanged() = notifyDataSetChanged()

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) {
                val start = offsetOf(view)
                // Shifts the child's range by its start. With no start found, it falls back to a
                // full refresh.
                if (start >= 0) notifyItemRangeChanged(start + positionStart, itemCount) else notifyDataSetChanged()
            }

            override fun onItemRangeChanged(positionStart: Int, itemCount: Int, payload: Any?) =
                onItemRangeChanged(positionStart, itemCount)

            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                val start = offsetOf(view)
                if (start >= 0) notifyItemRangeInserted(start + positionStart, itemCount) else notifyDataSetChanged()
            }

            override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
                val start = offsetOf(view)
                if (start >= 0) notifyItemRangeRemoved(start + positionStart, itemCount) else notifyDataSetChanged()
            }

            /**
             * A move is passed on as a full refresh.
             */
            override fun onItemRangeMoved(fromPosition: Int, toPosition: Int, itemCount: Int) = notifyDataSetChanged()
        }
    }
}
