/*
 * Holder for an item that has no content and no binding of its own.
 */
package com.hello.pet.livefeed.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class PeEmptyItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
