/*
 * Binds the product list to rows in the goods dialog. Each row's holder is created from one
 * fixed-height layout and filled by the holder's own bind method, and item clicks are forwarded to
 * the optional callback passed from the dialog.
 */
package com.hello.pet.livefeed.fragment.block.mall.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.recyclerview.widget.RecyclerView
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.hello.pet.support.utils.DensityUtils

class PetECLiveGoodsAdapter(
    private val context: Context,
    private val dataList: List<PetECProduct>,
    private val mDialog: AppCompatDialog?,
    private val clickCallback: ((PetECProduct) -> Unit)? = null
) : RecyclerView.Adapter<PetECLiveGoodsViewHolder>() {

    override fun getItemCount(): Int {
        return dataList.size
    }

    // Each position gets its own view type
    override fun getItemViewType(position: Int): Int {
        // Because no two positions share a type, RecyclerView never hands one row's holder to
        // another position; every row inflates its own view.
        return position
    }

    override fun onBindViewHolder(holder: PetECLiveGoodsViewHolder, position: Int) {
        holder.bindProduct(context, dataList[position], position)
        // Wrapping keeps the holder's callback non-null; with no clickCallback, a tap does
        // nothing.
        holder.setItemClickCallbackNonNull { product ->
            clickCallback?.invoke(product)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PetECLiveGoodsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pet_block_ec_live_product_item, parent, false)
        // Overrides the layout's height with 110dp converted to pixels for every row.
        view.layoutParams.height = DensityUtils.dpToPx(110)
        return PetECLiveGoodsViewHolder(view, 0)
    }
}
