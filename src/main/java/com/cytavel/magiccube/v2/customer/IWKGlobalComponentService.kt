package com.cytavel.magiccube.v2.customer

import android.content.Context
import android.view.View

/**
 * A native component that a style places by its registered name: it makes the view and shows the
 * node's data in it.
 */
interface IWKGlobalComponentService<V : View> {
    fun createView(context: Context): V

    /**
     * @param data the node's "data" attribute
     * @param scopeData the data around the node: the list item, else the card's data
     * @param scopeIndex the list item's position, -1 outside lists
     */
    fun render(data: Any?, scopeData: Any?, scopeIndex: Int) {}

    fun onAttachedToWindow() {}

    fun onDetachedFromWindow() {}

    fun onVisibilityChanged(visible: Boolean) {}

    fun release() {}
}
