package com.cytavel.library.lego.core

/**
 * Load-more states: the page's footer follows loading, ended and no more; a load-more controller
 * also reports a requested load, a next page and load-more turned off.
 */
interface ILoadMoreCallback {
    fun onLoading()

    fun onLoadEnd()

    fun onLoadEndWithNoMore()

    fun onRequestLoad() {}

    fun onNextPage() {
        onLoading()
    }

    fun onLoadMoreDisabled() {
        onLoadEndWithNoMore()
    }
}
