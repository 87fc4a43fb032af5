/*
 * Shows a module's list as text cells. Each data refresh keeps the list's map items and calls
 * show, and from then on the count and binding read that stored list, taking each cell's title and
 * click target by position.
 */
package com.cytavel.library.lego.helper.grid

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cytavel.library.lego.SimpleCard
import com.cytavel.library.lego.core.LayoutModel
import com.cytavel.library.lego.core.LayoutType
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.protocol.LegoDataSource
import com.cytavel.library.lego.utils.DisplayUtils
import com.cytavel.router.HelloRouter

/**
 * A grid of entries, four to a row: each the "title" of an item of the module's list, which opens
 * the item's "url".
 */
class GridCard : SimpleCard() {

    private var items: List<Map<*, *>> = emptyList()

    override fun layout(): LayoutModel = LayoutModel(LayoutType.SIMPLE).apply {
        // This is the span count divided by COLUMNS, at least 1. A spanCount of 8 gives 2, a
        // spanCount of 2 gives 0 raised to 1, and a missing config gives 4 / 4 = 1.
        widthInfo = maxOf(1, (layoutConfig?.spanCount ?: COLUMNS) / COLUMNS)
    }

    override fun onDataRefresh(moduleData: Any?, legoDataSource: LegoDataSource) {
        super.onDataRefresh(moduleData, legoDataSource)
        // Data that is not a list, and any element that is not a map, is dropped, so bad data
        // shows an empty grid instead of throwing.
        items = (moduleData as? List<*>)?.filterIsInstance<Map<*, *>>() ?: emptyList()
        show()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val height = DisplayUtils.dp2px(48)
        return SimpleViewHolder(TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
            gravity = Gravity.CENTER
            textSize = 13f
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        val item = items.getOrNull(position) ?: return
        val view = holder.itemView as? TextView ?: return
        view.text = item["title"]?.toString()
        val url = item["url"]?.toString()
        // The URL is read at bind time and captured, so a missing or empty one leaves a cell that
        // does nothing on click.
        view.setOnClickListener { v -> if (!url.isNullOrEmpty()) HelloRouter.openUri(v.context, url) }
    }

    private companion object {
        const val COLUMNS = 4
    }
}
