/*
 * Asks a card's interceptors in the order they were added: view type and holder come from the
 * first one that answers non-null, and binding stops at the first one that returns true.
 */
package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A card's layout interceptors, asked in order before the card itself.
 */
class LayoutExtra {

    private val interceptors = ArrayList<AbstractLayoutInterceptor>()

    fun addInterceptor(interceptor: AbstractLayoutInterceptor) {
        interceptors.add(interceptor)
    }

    fun clearInterceptors() {
        interceptors.clear()
    }

    fun getItemViewType(position: Int): Int? {
        for (interceptor in interceptors) {
            interceptor.getItemViewType(position)?.let { return it }
        }
        return null
    }

    fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder? {
        for (interceptor in interceptors) {
            interceptor.createViewHolder(parent, viewType)?.let { return it }
        }
        return null
    }

    /**
     * Null means no interceptor is set, so the card binds the item itself; false means every
     * interceptor declined it.
     */
    fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean? {
        if (interceptors.isEmpty()) return null
        return interceptors.any { it.bindViewHolder(holder, position) }
    }
}
