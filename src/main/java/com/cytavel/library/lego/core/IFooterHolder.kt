package com.cytavel.library.lego.core

import android.view.View

/**
 * The footer of a lego page and its load-more states.
 */
interface IFooterHolder {
    fun getFooterView(): View?

    fun onLoading()

    fun onLoadEnd()

    fun onLoadEndWithNoMore()
}
