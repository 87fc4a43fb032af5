package com.cytavel.library.lego

import com.cytavel.library.lego.core.ILoadMore
import com.cytavel.library.lego.core.ILoadMoreCallback

/**
 * A card that loads its items page by page: when the list reaches its end the card is asked for
 * page curPage + 1 (onLoadMore) and reports with loadEnd whether more pages follow; the page's
 * footer shows each state. A refresh starts again at page 1 (onRefresh).
 */
abstract class LoadMoreCard : SimpleCard(), ILoadMore {

    /** The last page asked for. */
    var curPage = 1
        private set

    private var statusListener: ILoadMoreCallback? = null
    private var loading = false
    private var hasMore = true

    override fun setLoadMoreStatusListener(listener: ILoadMoreCallback?) {
        statusListener = listener
    }

    override fun canLoadMore(): Boolean = hasMore && !loading

    override fun loadMore() {
        loading = true
        curPage++
        statusListener?.onLoading()
        onLoadMore()
    }

    /**
     * Asks for page curPage.
     */
    open fun onLoadMore() {}

    /**
     * The page asked for has come (or failed); hasMore false when it was the last.
     */
    open fun loadEnd(hasMore: Boolean = true) {
        loading = false
        this.hasMore = hasMore
        if (hasMore) statusListener?.onLoadEnd() else statusListener?.onLoadEndWithNoMore()
    }

    override fun refresh() {
        super.refresh()
        curPage = 1
        hasMore = true
        loading = false
        onRefresh()
    }

    /**
     * Asks for the first page again.
     */
    open fun onRefresh() {}
}
