/*
 * Renders a card's header as at most one bold text row. setHeaderData reads "title" from the
 * header map, and the item count, the validity and the binding all follow from whether that title
 * is non-empty.
 */
package com.cytavel.library.lego.support

import android.content.Context
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.cytavel.library.lego.core.AbstractLayoutBinder
import com.cytavel.library.lego.helper.SimpleViewHolder
import com.cytavel.library.lego.utils.DisplayUtils

/**
 * The default header of a card: the title from the module's header attributes.
 */
class LegoItemHeader(private val context: Context) : AbstractLayoutBinder() {

    private var title: String? = null

    fun setHeaderData(data: Map<*, *>?) {
        title = data?.get("title")?.toString()
        // A null map, a missing title or an empty one marks the header invalid and gives zero
        // items, so no header row is shown.
        isValid = !title.isNullOrEmpty()
    }

    override fun getItemCount(): Int = if (title.isNullOrEmpty()) 0 else 1

    override fun onCreateViewHolder(viewType: Int): RecyclerView.ViewHolder {
        val padding = DisplayUtils.dp2px(16)
        return SimpleViewHolder(TextView(context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // The top and bottom padding is half the side padding: 16 dp at the sides, 8 dp above
            // and below.
            setPadding(padding, padding / 2, padding, padding / 2)
            textSize = 16f
            typeface = Typeface.DEFAULT_BOLD
            setTextColor(context.resources.getColor(R.color.lego_header_title))
        })
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, viewType: Int) {
        (holder.itemView as? TextView)?.text = title
    }
}
