/*
 * Binds a list of cat houses to rows inflated from a given layout, or to a single caller-supplied
 * empty view when the list is empty. Item count and view type both go through showEmpty, so the
 * empty row appears only when emptyView is set. Each row fills in name, address and distance. A
 * row's click reaches the listener unless another row's click came less than 500 ms before.
 * setNewData always redraws, and setLocationPermission redraws only when the flag changes.
 */
package com.pet.business.house.adapter

import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.business.house.model.entity.CatHouseItem

/**
 * Rows of cat houses from the item layout; the list it is given is kept, so items added to that
 * list show on the next redraw. With no items the empty view stands in. The distance shows only
 * while the user allows location.
 */
class CatHouseItemAdapter(private val layoutResId: Int, data: List<CatHouseItem>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface NoDoubleClickListen {
        fun onClick(item: CatHouseItem?)
    }

    /**
     * A null list becomes an empty one, so data itself is never null.
     */
    private var data: List<CatHouseItem> = data ?: ArrayList()
    private var listener: NoDoubleClickListen? = null
    private var lastClickTime = 0L
    private var locationPermission = false
    private var headerAndEmpty = false

    var emptyView: View? = null

    fun setHeaderAndEmpty(isHeadAndEmpty: Boolean) {
        headerAndEmpty = isHeadAndEmpty
    }

    fun setNoDoubleClick(listener: NoDoubleClickListen) {
        this.listener = listener
    }

    fun setLocationPermission(granted: Boolean) {
        if (locationPermission != granted) {
            locationPermission = granted
            notifyDataSetChanged()
        }
    }

    fun setNewData(data: List<CatHouseItem>?) {
        this.data = data ?: ArrayList()
        notifyDataSetChanged()
    }

    private fun showEmpty() = data.isEmpty() && emptyView != null

    override fun getItemCount(): Int = if (showEmpty()) 1 else data.size

    override fun getItemViewType(position: Int): Int = if (showEmpty()) EMPTY_VIEW else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = if (viewType == EMPTY_VIEW) {
            // The same emptyView instance is reused, so it is first detached from any earlier
            // parent. Adding a view that still has a parent throws.
            emptyView!!.also { (it.parent as? ViewGroup)?.removeView(it) }
        } else {
            LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The empty row has nothing to bind. This return also keeps data[0] from being read when
        // the list is empty.
        if (getItemViewType(position) == EMPTY_VIEW) return
        val item = data[position]
        val view = holder.itemView
        view.findViewById<TextView>(R.id.cat_house_name).text = item.name
        view.findViewById<TextView>(R.id.cat_house_address).text = item.address
        view.findViewById<TextView>(R.id.cat_house_distance).apply {
            text = item.distance
            visibility = if (locationPermission && !item.distance.isNullOrEmpty()) View.VISIBLE else View.GONE
        }
        view.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            // lastClickTime is shared by all rows. Clicks at 1000 ms and 1300 ms, even on
            // different rows, let only the first through. A click at 1600 ms passes, since 600 is
            // at least 500.
            if (now - lastClickTime >= CLICK_INTERVAL) {
                lastClickTime = now
                listener?.onClick(item)
            }
        }
    }

    companion object {
        /**
         * Any value that differs from the item view type 0 works here.
         */
        private const val EMPTY_VIEW = 0x555
        private const val CLICK_INTERVAL = 500L
    }
}
