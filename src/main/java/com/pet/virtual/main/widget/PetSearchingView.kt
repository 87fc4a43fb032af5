/*
 * A RecyclerView that lists the search suggestions in one vertical column and forwards their data
 * and item clicks to the single adapter it creates with itself.
 */
package com.pet.virtual.main.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pet.virtual.main.adapter.PetSearchingAdapter
import com.pet.virtual.main.model.entity.SearchProcessItem

/**
 * The suggestions shown under the search box while the user types.
 */
class PetSearchingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private val searchingAdapter = PetSearchingAdapter()

    init {
        // LinearLayoutManager(context) lays the suggestions out vertically, top to bottom.
        layoutManager = LinearLayoutManager(context)
        adapter = searchingAdapter
    }

    fun setData(list: List<SearchProcessItem>?) {
        searchingAdapter.setData(list)
    }

    fun setOnItemClickListener(listener: PetSearchingAdapter.OnRecycleViewItemClickListener?) {
        searchingAdapter.setOnItemClickListener(listener)
    }
}
