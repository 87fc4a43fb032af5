package com.cytavel.library.lego.service.cache

import android.view.View
import android.view.ViewGroup

/**
 * One view to inflate ahead: its layout key, layout and parent, and the view once inflated.
 */
class PreloadItem(private val key: String, private val layoutId: Int, private val parent: ViewGroup?) {

    @Volatile
    private var view: View? = null

    @Volatile
    private var inflating = false

    fun getKey(): String = key

    fun getLayoutId(): Int = layoutId

    fun getParent(): ViewGroup? = parent

    fun getView(): View? = view

    fun setView(view: View?) {
        this.view = view
    }

    fun isInflated(): Boolean = view != null

    fun isInflating(): Boolean = inflating

    fun setInflating(inflating: Boolean) {
        this.inflating = inflating
    }
}
