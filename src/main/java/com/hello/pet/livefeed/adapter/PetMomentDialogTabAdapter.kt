/*
 * Renders a row of label tabs from Records and highlights the tab at selectedPosition through the
 * TextView's activated state. The first item shows only its header view, the last item shows only
 * its footer view, and middle items show neither, so these views appear only at the two ends of
 * the list. Each bind routes clicks, with the bound position, to the callback given to
 * setClickListener. Depending on tagType, each bind also reports a tag exposure event. Changing
 * selectedPosition rebinds every row, so both the previously highlighted tab and the new one
 * redraw.
 */
package com.hello.pet.livefeed.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.Records
import com.hello.pet.livefeed.utils.setDebouncedClickListener
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetExposeEvent

class PetMomentDialogTabAdapter(dataList: MutableList<Records>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * -1 highlights nothing, because no position equals it.
     */
    var selectedPosition: Int = -1
        set(value) {
            // Every assignment triggers a full rebind, even when the value is unchanged.
            field = value
            notifyDataSetChanged()
        }

    var items: MutableList<Records> = dataList

    fun replaceItems(list: List<Records>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * start is the first new index; for example, 4 existing items plus 2 new ones notifies the
     * range 4..5.
     */
    fun appendItems(list: List<Records>) {
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    private var clickListener: ((View, Int) -> Unit)? = null

    var tagType: Int? = null;
    var cathouseId: String? = null;

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pet_moment_top_tab_layout, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]

        holder.itemView.findViewById<TextView>(R.id.tv_tab_name)?.text = item.labelName
        holder.itemView.findViewById<TextView>(R.id.tv_tab_name)?.isActivated = selectedPosition == position

        // Because of this order, a single-item list takes the first branch, with the header shown
        // and the footer hidden.
        if (position == 0) {
            holder.itemView.findViewById<View>(R.id.view_header)?.visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.view_footer)?.visibility = View.GONE
        } else if (position == items.size - 1) {
            holder.itemView.findViewById<View>(R.id.view_header)?.visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.view_footer)?.visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.view_header)?.visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.view_footer)?.visibility = View.GONE
        }

        // The click reports the position captured at bind time.
        holder.itemView.setDebouncedClickListener { view ->
            clickListener?.invoke(view, position)
        }

        when  {
            // tagType 2 and tagType 1 report different event names with the same parameters; any
            // other value, including null, reports nothing.
            tagType == 2 -> {
                PetUbt.trackExposeHash(
                    PetExposeEvent("miaowa_homepage", "miaowa_homepage_shotnode_tag_show"),
                    hashMapOf(
                        "tagname" to (item.labelName ?: ""),
                        "cathouseId" to (cathouseId ?: "")
                    )
                )
            }
            tagType == 1 -> {
                PetUbt.trackExposeHash(
                    PetExposeEvent("miaowa_homepage", "miaowa_homepage_shot_tag_show"),
                    hashMapOf(
                        "tagname" to (item.labelName ?: ""),
                        "cathouseId" to (cathouseId ?: "")
                    )
                )
            }
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Replaces any earlier callback, and rows that are already bound call the new one because the
     * lambda reads this field at click time.
     */
    fun setClickListener(click: (View, Int) -> Unit) {
        clickListener = click
    }
}
