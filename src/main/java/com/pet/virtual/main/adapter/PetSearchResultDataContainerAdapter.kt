/*
 * Binds search results to rows, keeping its own copy in items so later changes to the caller's
 * list show only after setData or appendData. The five-argument setData also stores the tab,
 * search flag, text and type of the search, which each tap sends in its click event with the row
 * position before routing to the cat house page. appendData adds a page at the end with an insert
 * notice, so the rows already shown are not rebound.
 */
package com.pet.virtual.main.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cytavel.router.HelloRouter
import com.hello.pet.R
import com.hello.pet.support.ubt.PetRecTraceManager
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.pet.virtual.main.net.SearchResult

/**
 * The search results: one row per cat house (picture, name, address, distance); a tap opens the
 * house's page.
 */
class PetSearchResultDataContainerAdapter(list: ArrayList<SearchResult>) :
    RecyclerView.Adapter<PetSearchResultDataContainerAdapter.Holder>() {

    /**
     * A copy of the constructor's list, so the rows shown change only through this adapter's own
     * methods.
     */
    private val items = ArrayList<SearchResult>(list)
    /**
     * Null until the five-argument setData runs; the click event then sends the text "null" for
     * the tab and the type.
     */
    private var tabIndex: Int? = null
    private var isSearch: Boolean? = null
    private var searchParam: String? = null
    private var searchType: Int? = null

    /**
     * Replaces every row and redraws the whole list; the stored search context is left as it is.
     */
    fun setData(list: ArrayList<SearchResult>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    /** The first page of a search, with the tab and the search it answers. */
    fun setData(list: ArrayList<SearchResult>, tabIndex: Int?, isSearch: Boolean?, searchParam: String?, searchType: Int?) {
        // Click listeners read these fields when tapped, so a later call also changes what rows
        // bound earlier report.
        this.tabIndex = tabIndex
        this.isSearch = isSearch
        this.searchParam = searchParam
        this.searchType = searchType
        setData(list)
    }

    fun appendData(list: ArrayList<SearchResult>) {
        // New rows go after the current last one: with 20 rows and 10 new, positions 20 to 29 are
        // announced.
        val start = items.size
        items.addAll(list)
        notifyItemRangeInserted(start, list.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.pet_search_result_item, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = items[position]
        holder.name.text = item.name ?: ""
        holder.address.text = item.address ?: ""
        holder.distance.text = item.distance ?: ""
        // Glide ties the load to the image view, so a recycled view's new request replaces the one
        // still loading for its previous row.
        Glide.with(holder.image.context).load(item.imageUrl).into(holder.image)
        // The position is read from the holder at tap time, since the bound position may have
        // shifted after inserts.
        holder.itemView.setOnClickListener {
            PetUbt.trackClickHash(
                PetClickEvent("miaowa_app_search_result_cli", "App_miaowa_search"),
                hashMapOf(
                    "keyword" to (searchParam ?: ""), "tab_index" to tabIndex.toString(),
                    "is_search" to (isSearch == true).toString(), "search_type" to searchType.toString(),
                    "position" to holder.adapterPosition.toString()
                )
            )
            // A row without an id is still tracked but opens nothing.
            item.id?.let {
                HelloRouter.buildPathRequest(holder.itemView.context, "/pet/secondflow")
                    .putExtra("cathouseId", it)
                    .putExtra(PetRecTraceManager.KEY_AD_SOURCE, "miaowa_app_search_list")
                    .start()
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = view.findViewById(R.id.iv_search_result_image)
        val name: TextView = view.findViewById(R.id.tv_search_result_name)
        val address: TextView = view.findViewById(R.id.tv_search_result_address)
        val distance: TextView = view.findViewById(R.id.tv_search_result_distance)
    }
}
