/*
 * Base holder for BaseCardAdapter, whose bindHolder passes each item to bind as Any? with its
 * position.
 */
package com.cytavel.find.card

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseCardViewHolder(item: View) : RecyclerView.ViewHolder(item) {
    abstract fun bind(data: Any?, position: Int)

    companion object {
        fun doNothing() = Unit
    }
}
