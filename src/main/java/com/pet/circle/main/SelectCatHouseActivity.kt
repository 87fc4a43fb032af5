/*
 * Implements the presenter's view contract. onCreate builds SelectCatHomePresenterImpl, wires the
 * list and calls startLoad. The presenter then answers through refreshList, addMoreData,
 * emptyList, showNoMoreData or showError. Every answer writes into the one [houses] list that the
 * inner adapter reads, so each change to it must be followed by the matching notify call. Reaching
 * the bottom while scrolling down asks for the next page until showNoMoreData clears [hasMore]; a
 * tap on a row sets the result and finishes.
 */
package com.pet.circle.main

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.pet.circle.main.model.SubscribedCatHouse
import com.pet.circle.main.presenter.ISelectCatHomePresenter
import com.pet.circle.main.presenter.SelectCatHomePresenterImpl

/**
 * The cat houses the user subscribes to, page by page; the one tapped goes back to the post
 * ("house_id", "house_name"). With none, the tip the post page passes ("pet_activity_tips") says
 * what to do.
 */
class SelectCatHouseActivity : AppCompatActivity(), ISelectCatHomePresenter.IView {

    /**
     * The only data the adapter shows; each presenter callback changes it before notifying the
     * adapter.
     */
    private val houses = ArrayList<SubscribedCatHouse>()
    /**
     * Paging gate: reset to true by each first page, set to false once the presenter reports no
     * more data, after which scrolls to the end stop asking.
     */
    private var hasMore = true
    private lateinit var presenter: SelectCatHomePresenterImpl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pet_select_cat_house_activity)
        presenter = SelectCatHomePresenterImpl(this, this)
        findViewById<View>(R.id.iv_close).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_tip).text = intent.getStringExtra("pet_activity_tips") ?: ""
        val list = findViewById<RecyclerView>(R.id.rv_cat_house)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = HouseAdapter()
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the bottom edge is reached, so this asks
                // only on a downward scroll that hits the end of the list.
                if (hasMore && dy > 0 && !recyclerView.canScrollVertically(1)) presenter.loadNext()
            }
        })
        presenter.startLoad()
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showError(msg: String?) {
        // Falls back to a fixed message when the presenter passes no text.
        Toast.makeText(this, msg ?: "网络开小差，请稍后再试", Toast.LENGTH_SHORT).show()
    }

    override fun emptyList() {
        houses.clear()
        findViewById<RecyclerView>(R.id.rv_cat_house).adapter?.notifyDataSetChanged()
        findViewById<View>(R.id.tv_tip).visibility = View.VISIBLE
    }

    override fun refreshList(list: List<SubscribedCatHouse>) {
        houses.clear()
        houses.addAll(list)
        // A fresh first page reopens paging even after an earlier showNoMoreData.
        hasMore = true
        findViewById<View>(R.id.tv_tip).visibility = View.GONE
        findViewById<RecyclerView>(R.id.rv_cat_house).adapter?.notifyDataSetChanged()
    }

    override fun addMoreData(list: List<SubscribedCatHouse>) {
        // Position of the first appended row, so only the new range is notified: with 10 houses
        // and 5 new ones, rows 10 to 14 are inserted.
        val start = houses.size
        houses.addAll(list)
        findViewById<RecyclerView>(R.id.rv_cat_house).adapter?.notifyItemRangeInserted(start, list.size)
    }

    override fun showNoMoreData() {
        hasMore = false
    }

    private inner class HouseAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.pet_select_cat_house_item, parent, false)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val house = houses[position]
            holder.itemView.findViewById<TextView>(R.id.tv_house_name).text = house.catHouseName ?: ""
            holder.itemView.findViewById<TextView>(R.id.tv_house_address).text = house.address ?: ""
            holder.itemView.setOnClickListener {
                // Returns the chosen house's id and name to whoever started this activity for a
                // result.
                setResult(Activity.RESULT_OK, Intent().putExtra("house_id", house.catHouseId).putExtra("house_name", house.catHouseName))
                finish()
            }
        }

        override fun getItemCount(): Int = houses.size
    }
}
