package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A holder of one item view.
 */
class SimpleViewHolder(view: View) : RecyclerView.ViewHolder(view)
