/*
 * Binds the crowdfunding pay options into a RecyclerView: each row shows an item's name, its money
 * without trailing zeros, and a sold-out label. Selection is kept only as an index. Clicks go to
 * the listener with the row's adapter position, and the caller must set the position and refresh
 * the rows itself for the highlight to move.
 */
package com.hello.pet.livefeed.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.repo.response.PayViewItemEntity

/**
 * The crowdfunding block's pay options: name and price of each, the selected one marked, sold-out
 * ones (status false) greyed.
 */
class PetBlockCrowdFundingAdapter(
    private val context: Context,
    private val dataList: ArrayList<PayViewItemEntity>?
) : RecyclerView.Adapter<PetBlockCrowdFundingAdapter.PayViewHolder>() {

    /**
     * Starts at 0, so the first item shows as selected before any click; the adapter never changes
     * it on its own.
     */
    private var selectedPosition = 0
    private var onItemClickListener: OnItemClickListener? = null

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun getSelectedPosition(): Int = selectedPosition

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    fun getDataList(): ArrayList<PayViewItemEntity>? = dataList

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayViewHolder =
        PayViewHolder(LayoutInflater.from(context).inflate(R.layout.pet_crowd_funding_pay_item, parent, false))

    override fun onBindViewHolder(holder: PayViewHolder, position: Int) {
        val item = dataList?.get(position) ?: return
        // Only an explicit false marks an item sold out; a null status counts as available.
        val soldOut = item.status == false
        holder.skuName.text = item.paySkuName
        // For example, 12.50 shows as 12.5 and 10.00 shows as 10; a null money gives an empty
        // argument.
        holder.money.text = context.getString(R.string.pic_funding_money, item.money?.toBigDecimal()?.stripTrailingZeros()?.toPlainString() ?: "")
        holder.soldOut.visibility = if (soldOut) View.VISIBLE else View.GONE
        // Sold-out rows get the activated view state and the chosen row gets the selected state,
        // so the item layout can style both.
        holder.itemView.isActivated = soldOut
        holder.itemView.isSelected = position == selectedPosition
        // bindingAdapterPosition is read at click time, so the index stays current after rows
        // move; it is NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener { onItemClickListener?.onItemClick(holder.bindingAdapterPosition) }
    }

    override fun getItemCount(): Int = dataList?.size ?: 0

    class PayViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val skuName: TextView = view.findViewById(R.id.tv_sku_name)
        val money: TextView = view.findViewById(R.id.tv_money)
        val soldOut: TextView = view.findViewById(R.id.tv_sold_out)
    }
}
