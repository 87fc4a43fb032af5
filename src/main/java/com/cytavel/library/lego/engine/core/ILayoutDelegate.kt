/*
 * Declares what a layout host must do for an indexed list of LayoutViewAdapter views: replace,
 * append or update the list, read a view by position, bind a LayoutConfig and scroll.
 */
package com.cytavel.library.lego.engine.core

import com.cytavel.library.lego.core.LayoutViewAdapter
import com.cytavel.library.lego.engine.LayoutConfig

interface ILayoutDelegate {

    fun getItemCount(): Int

    /**
     * The return type is nullable, so callers must handle a position with no view.
     */
    fun getView(position: Int): LayoutViewAdapter?

    fun smoothScrollToPosition(adapter: LayoutViewAdapter, position: Int = 0, offset: Int = 0)

    fun bindConfig(config: LayoutConfig)

    fun setViews(views: List<LayoutViewAdapter>)

    @Deprecated("不再使用")
    fun removeViewAt(position: Int)

    fun addViews(views: List<LayoutViewAdapter>)

    fun updateViews(views: List<LayoutViewAdapter>)
}
