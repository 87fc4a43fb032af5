/*
 * Gets window attach, detach and visibility changes of a view.
 */
package com.cytavel.magiccube.widget

interface IOnWidgetAttachToWindowChanged {
    fun onAttachedToWindow()

    fun onDetachedFromWindow()

    fun onVisibilityChanged(isVisibility: Boolean)
}
