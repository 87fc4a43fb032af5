/*
 * A vertical LinearLayout that forwards window attach, detach and window-visibility changes to one
 * optional listener, each after the framework's own handling. A new listener replaces the old one,
 * and null stops the calls.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.view.View
import android.widget.LinearLayout

/**
 * The view of a DSL container: its children in a row or a column.
 */
class MagicYogaLayout(context: Context) : LinearLayout(context), IWidgetAttachToWindow {

    private var attachListener: IOnWidgetAttachToWindowChanged? = null

    init {
        orientation = VERTICAL
    }

    override fun setWidgetAttachToWindowChanged(listener: IOnWidgetAttachToWindowChanged?) {
        attachListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attachListener?.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        attachListener?.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Only VISIBLE reports true; INVISIBLE and GONE both report false.
        attachListener?.onVisibilityChanged(visibility == View.VISIBLE)
    }
}
