/*
 * Shows a list of group labels as tag-styled TextViews built in code, one item per label, without
 * a layout file.
 */
package io.rong.pet.activity.adapter

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import io.rong.pet.net.entity.response.Label

/**
 * The labels of a group, as small tags.
 */
class GroupLabelAdapter(private val context: Context, private val labels: List<Label>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // A 6 dp padding unit in pixels; at density 2 the tag gets 12 px at the sides and 6 px at
        // the top and bottom.
        val pad = (6 * context.resources.displayMetrics.density).toInt()
        val tag = TextView(context).apply {
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
            setTextColor(Color.parseColor("#8A5A00"))
            setBackgroundColor(Color.parseColor("#FFF3D6"))
            setPadding(pad, pad / 2, pad, pad / 2)
            // Margins only at the end and bottom, so neighbouring tags are separated by a single
            // gap.
            layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .apply { setMargins(0, 0, pad, pad) }
        }
        // The holder keeps no fields; onBindViewHolder reaches the text by casting itemView.
        return object : RecyclerView.ViewHolder(tag) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = labels[position].labelName
    }

    /**
     * Read from the list passed in at the time of the call.
     */
    override fun getItemCount(): Int = labels.size
}
