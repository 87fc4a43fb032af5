package com.cytavel.library.lego.helper

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * The empty holder that stands for an item whose view could not be made.
 */
class ExceptionViewHolder(view: View) : RecyclerView.ViewHolder(view)
