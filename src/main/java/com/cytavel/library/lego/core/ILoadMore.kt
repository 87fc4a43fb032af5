package com.cytavel.library.lego.core

/**
 * A card that loads further pages of its own when the list is scrolled to its end.
 */
interface ILoadMore {
    fun setLoadMoreStatusListener(listener: ILoadMoreCallback?)

    fun canLoadMore(): Boolean

    fun loadMore()
}
