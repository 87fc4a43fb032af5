/*
 * Holds one product row's views and fills them from a product. The views are looked up once when
 * the holder is built; bindProduct() sets the image, text, badges and click target for the given
 * position. Lookups may return null, so most fields are used through safe calls, but the main
 * picture is required, and any exception thrown during binding silently ends that row's binding.
 */
package com.hello.pet.livefeed.fragment.block.mall.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetECProduct
import com.cytavel.support.ui.view.ViewAnimUtil

class PetECLiveGoodsViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {

    var mainPic: ImageView? = itemView.findViewById(R.id.ec_item_mainpic)

    var title: TextView? = itemView.findViewById(R.id.ec_item_title)

    var price: TextView? = itemView.findViewById(R.id.ec_item_product_money)

    var returnCoin: TextView? = itemView.findViewById(R.id.ec_item_product_return_coin)

    var shopFrom: TextView? = itemView.findViewById(R.id.ec_item_shop_from)

    var shopName: TextView? = itemView.findViewById(R.id.ec_item_shop_name)

    var rewardGroup: ViewGroup? = itemView.findViewById(R.id.ec_item_product_reward_group)

    var rewardPrice: TextView? = itemView.findViewById(R.id.ec_item_product_reward_price)

    var talkingPrompt: View? = itemView.findViewById(R.id.ec_item_talking_prompt)

    var productGroup: ViewGroup? = itemView.findViewById(R.id.ec_product_item_group)

    /**
     * Read only when the row is tapped, so the adapter may set it before or after bindProduct().
     */
    var itemClickCallback: ((product: PetECProduct) -> Unit)? = null

    fun setItemClickCallbackNonNull(cb: ((product: PetECProduct) -> Unit)) {
        itemClickCallback = cb
    }

    fun bindProduct(context: Context, data: PetECProduct, position: Int) {
        try {
            Glide.with(context).load(data.pictUrl).into(mainPic!!)

            // The first item is highlighted with its own background
            if (position == 0) {
                productGroup?.setBackgroundResource(R.drawable.pet_ec_live_talk_product_bg)
            } else {
                productGroup?.background = null
            }

            // Captures this bind's product; rebinding replaces the listener with the new product.
            itemView.setOnClickListener {
                itemClickCallback?.invoke(data)
            }

            title?.text = data.title

            var priceStr = data.finalPromotionPrice.toString()
            // Drops a trailing ".0": 29.0 shows "29", while 29.9 stays "29.9".
            if (priceStr.endsWith(".0")) {
                priceStr = priceStr.replace(".0", "")
            }
            price?.text = priceStr

            // A product without love coins shows no return, as the e-commerce card's item does.
            returnCoin?.visibility = if ((data.loveCoin ?: 0) > 0) View.VISIBLE else View.GONE
            returnCoin?.text = "返" + data.loveCoin.toString() + "币"
            // The platform label is followed by a separator dot before the shop name.
            shopFrom?.text = getPlatformName(data.origin) + "·"
            shopName?.text = data.shopTitle
            // Any non-null coupon amount, zero included, shows the reward group.
            if (data.couponAmount != null) {
                rewardGroup?.visibility = View.VISIBLE
                rewardPrice?.text = "￥" + data.couponAmount
            } else {
                rewardGroup?.visibility = View.GONE
            }

            // Only status 1 shows the prompt; every other value hides it.
            if (data.explainStatus == 1) {
                talkingPrompt?.let { ViewAnimUtil.show(it) }
            } else {
                talkingPrompt?.let { ViewAnimUtil.hide(it) }
            }
        } catch (e: Exception) {

        }
    }

    /**
     * Codes 1 to 4 map to fixed labels, and any other code, 0 included, falls back to the default
     * label.
     */
    private fun getPlatformName(origin: Int): String {
        return when (origin) {
            1 -> "淘宝"
            2 -> "京东"
            3 -> "拼多多"
            4 -> "抖音"
            else -> "街猫"
        }
    }
}
