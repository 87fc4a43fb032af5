/*
 * Tracks load-more paging: the current page and the flags loading, finished and loadable.
 * startAutoLoad and startLoading open a load and advance the page through nextPage, which calls
 * onNextPage. updateState(true) and setHasMore(false) mark the end. canLoadMore needs loadable and
 * loading set with finished clear. A new controller therefore reports false until startAutoLoad
 * runs, or until reset is followed by loadStarted.
 */
package com.cytavel.library.lego.helper

import com.cytavel.library.lego.core.ILoadMoreCallback

/**
 * 分页加载更多控制器
 *
 * @see #loadMoreCallback
 * @see #autoLoad
 */
class LoadMoreController {

    var loadMoreCallback: ILoadMoreCallback? = null

    var lazyLoad = false
    // startAutoLoad之后设置为true; stopAutoLoad之后设置为false
    private var autoLoad = false
    // 标识是否正在加载中
    private var loading = false
    // 标记:已加载完, true:已加载完, false:未加载完
    private var finished = false
    // 是否允许加载更多
    private var loadable = false
    // 分页加载指定页码 分页页码参数
    var page = 1
        /**
         * Starts at 1. It changes only when nextPage increments it or when it is reset to 1.
         */
        private set

    /**
     * 加载更多监听器
     *
     * @param loadMoreListener 加载更多接口监听，用来处理加载更多回调
     * @param lazyLoad         延后加载
     */
    constructor(loadMoreListener: ILoadMoreCallback?, lazyLoad: Boolean = false) {
        this.loadMoreCallback = loadMoreListener
        this.lazyLoad = lazyLoad
    }

    /**
     * 更新加载状态
     */
    private fun markFinished() {
        loading = false
        finished = true
    }

    fun startAutoLoad() {
        autoLoad = true
        loading = true // 默认有加载更多
        finished = false
        loadable = true
        // page is set to 1, then nextPage raises it to 2 before onNextPage fires.
        page = 1
        nextPage()
    }

    fun startLoading() {
        loading = true // 默认有加载更多
        finished = false
        nextPage()
    }

    /**
     * 停止自动加载
     */
    fun stopAutoLoad() {
        autoLoad = false
    }

    /**
     * 是否可以加载更多
     *
     * @return true:可以加载更多
     */
    fun canLoadMore(): Boolean {
        return loadable && loading && !finished
    }

    /**
     * 是否第一页
     *
     * @return true:第一页, false:非第一页
     */
    fun isFirstPage(): Boolean {
        return page <= 1
    }

    /**
     * 重置页码
     */
    fun resetPage() {
        page = 1
    }

    /**
     * 请求加载更多数据
     */
    fun requestLoad() {
        // Marks finished before calling onRequestLoad, so canLoadMore stays false until a later
        // updateState(false) or startLoading.
        updateState(true)
        loadMoreCallback?.onRequestLoad()
    }

    /**
     * 更新状态
     *
     * @param finished 更新时，最后一页或者主动禁在，则设置为true;自动加载下一页设置为false
     */
    fun updateState(finished: Boolean) {
        if (finished) {
            markFinished()
        } else {
            startLoading()
        }
    }

    /**
     * 重新加载数据
     */
    fun restartLoad() {
        // resetPage sets page to 1. updateState(false) then runs startLoading, whose nextPage
        // makes it 2 before onNextPage. loadable and autoLoad keep their values.
        resetPage()
        // Resets to page 1 and requests the next page, as startAutoLoad does.
        updateState(false)
    }

    /**
     * 禁止加载更多
     */
    fun disableLoadMore() {
        loadable = false
        loadMoreCallback?.onLoadMoreDisabled()
    }

    fun reset() {
        stopAutoLoad()
        loading = false
        finished = false
        // page is left unchanged, so a reset alone does not return to the first page.
        loadable = true
    }

    /**
     * 刷新完成: 从第一页重新开始
     */
    fun onRefreshed() {
        resetPage()
        finished = false
    }

    fun setHasMore(hasMore: Boolean) {
        // Touches only finished. loading and loadable keep their values.
        finished = !hasMore
    }

    fun hasMore(): Boolean = !finished

    fun loadStarted() {
        loading = true
    }

    fun loadEnded() {
        loading = false
    }

    private fun nextPage() {
        page++
        loadMoreCallback?.onNextPage()
    }
}
