/*
 * Holds the state every layout binder shares: an attach flag, the adapter, a load-more controller
 * and the layout config, plus empty default callbacks for ILayoutBinder. Exposure checks go to
 * ExposeCalculator only when a subclass supplies an expose ratio. Refresh takes two steps.
 * startRefresh records the current item count and calls onRefresh. notifyRefresh then either
 * reloads the adapter fully or, in refresh mode 2 with an unchanged count, sends only a range
 * change. The load-more helpers forward to the LoadMoreController that init creates; until init
 * runs they do nothing.
 */
package com.cytavel.library.lego.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.engine.LayoutConfig
import com.cytavel.library.lego.engine.support.IModulePerformance
import com.cytavel.library.lego.helper.LoadMoreController
import com.cytavel.library.lego.support.expose.ExposeCalculator

/**
 * 布局绑定基础类
 *
 *
 * 一个布局绑定只绑定一个布局
 */

abstract class BaseLayoutBinder : ILayoutBinder {

    override var perf: IModulePerformance? = null

    var adapter: LayoutViewAdapter? = null
    var loadMoreHelper: LoadMoreController? = null
    var layoutConfig: LayoutConfig? = null
    private var attached: Boolean = false
    /**
     * Item count captured by startRefresh; notifyRefreshResult compares it with the count after
     * the refresh to choose between a range change and a full reload.
     */
    private var refreshItemCount: Int = 0
    /**
     * Defaults to true here; AbstractLayoutBinder overrides the default to false.
     */
    open var isValid = true

    override fun isAttached(): Boolean {
        return attached
    }

    override fun setAttachedState(isAttached: Boolean) {
        attached = isAttached
    }

    override fun isValidExpose(
        itemView: View,
        itemLocInWindow: IntArray,
        recyclerView: View,
        rvLocInWindow: IntArray,
        startOffset: Int,
        endOffset: Int
    ): Boolean? {
        // A null ratio skips the calculation and returns null, leaving the decision to the caller.
        getExposeRatio()?.let {
            return ExposeCalculator.calculate(
                itemView,
                itemLocInWindow,
                recyclerView,
                rvLocInWindow,
                startOffset,
                endOffset,
                it
            )
        }
        return null
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {

    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {

    }

    override fun onBindLayoutView(layoutView: View) {

    }

    override fun onUnBindLayoutView(layoutView: View) {

    }

    override fun getLayoutExtra(): LayoutExtra? {
        return null
    }

    override fun onValidExpose(position: Int) {

    }

    /**
     * Subclasses return a ratio to turn on the exposure check in isValidExpose; the default null
     * turns it off.
     */
    open fun getExposeRatio(): Float? {
        return null
    }

    abstract fun getLayoutModel(): LayoutModel

    //-----------------------------------------------------------------
    //                     loadmore 状态回调
    //-----------------------------------------------------------------

    /**
     * 刷新
     */
    fun notifyRefresh() {
        // The load-more controller is told about the refresh before any adapter notification is
        // sent.
        loadMoreHelper?.onRefreshed()
        layoutConfig?.let {
            //如果是部分局部刷新
            if (2 == it.refreshMode) {
                notifyRefreshResult()
                return
            }
        }
        refreshAdapter()
    }

    /**
     * 刷新adapter
     */
    private fun refreshAdapter() {
        adapter?.notifyDataChanged()
    }

    /**
     * 通知刷新结果
     */
    private fun notifyRefreshResult() {
        //第一次刷新没有数据
        if (refreshItemCount <= 0) {
            refreshAdapter()
            return
        }
        val itemCount = getItemCount()
        //如果提交数据没有变化
        if (itemCount == refreshItemCount) {
            adapter?.notifyRangeChanged(0, itemCount)
        } else {
            refreshAdapter()
        }
    }

    /**
     * 开始刷新
     */
    fun startRefresh() {
        //设置是否还有更多数据
        loadMoreHelper?.setHasMore(true)
        // Captured before onRefresh, because onRefresh may replace the data and change
        // getItemCount.
        refreshItemCount = getItemCount()
        onRefresh()
    }

    protected open fun onRefresh() {}

    open fun onLoadMoreRequested() {}

    private fun refreshAdapterOnLoad(hasMore: Boolean) {
        adapter?.notifyDataChanged()
    }

    fun setLoadMoreLoading(hasMore: Boolean) {
        loadMoreHelper?.setHasMore(hasMore)
    }

    fun beginLoading() {
        loadMoreHelper?.loadStarted()
        refreshAdapterOnLoad(true)
    }

    /**
     * Like notifyRangeChangedQuietly, but it marks loading as started rather than ended.
     */
    fun notifyRangeChanged(start: Int, count: Int) {
        loadMoreHelper?.loadStarted()
        adapter?.notifyRangeChanged(start, count)
    }

    fun loadingStarted() {
        loadMoreHelper?.loadStarted()
    }

    fun endLoading() {
        loadMoreHelper?.loadEnded()
        refreshAdapterOnLoad(false)
    }

    fun endLoadingSilently() {
        loadMoreHelper?.loadEnded()
    }

    fun notifyRangeChangedQuietly(start: Int, count: Int) {
        loadMoreHelper?.loadEnded()
        adapter?.notifyRangeChanged(start, count)
    }

    fun hasMoreData(): Boolean {
        // With no controller, more data is assumed to exist.
        return loadMoreHelper?.hasMore() ?: true
    }

    open fun requestMore() {
        loadMoreHelper?.requestLoad()
        onLoadMoreRequested()
    }

    open fun canLoadMore(): Boolean {
        // With no controller, loading more is never allowed.
        return loadMoreHelper?.canLoadMore() ?: false
    }

    fun resetLoadMore() {
        loadMoreHelper?.reset()
    }

    /**
     * Replaces any existing controller, so earlier load-more state is dropped; dragRefresh
     * defaults to false.
     */
    fun init(loadMoreCallback: ILoadMoreCallback?, dragRefresh: Boolean = false) {
        loadMoreHelper = LoadMoreController(loadMoreCallback, dragRefresh)
    }
}
