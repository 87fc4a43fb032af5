package com.cytavel.library.lego.core

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Takes over some items of a card: gives their view type, makes and binds their holders. Null and
 * false leave the item to the card.
 */
abstract class AbstractLayoutInterceptor {

    abstract fun getItemViewType(position: Int): Int?

    abstract fun createViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder?

    abstract fun bindViewHolder(holder: RecyclerView.ViewHolder, position: Int): Boolean
}
