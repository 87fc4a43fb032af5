/*
 * Inflates its layout into itself and fills every view from the product once, in init. Because
 * data is fixed, showing another product needs a new widget.
 */
package com.hello.pet.livefeed.widget

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.hello.pet.livefeed.dataservice.model.PetECProduct

/**
 * One product of the e-commerce ad block: its picture, title, shop, price after promotions, coupon
 * and the love coins given back; the block opens [data] when it is tapped.
 */
@SuppressLint("ViewConstructor")
class PetBlockECADItemWidget(val data: PetECProduct, context: Context) : LinearLayout(context) {

    init {
        LayoutInflater.from(context).inflate(R.layout.pet_block_ec_ad_item_layout, this)
        findViewById<TextView>(R.id.ec_ad_item_title).text = data.title ?: ""
        findViewById<TextView>(R.id.ec_ad_item_shop).text = data.shopTitle ?: ""
        // The price line stays empty when there is no promotion price.
        findViewById<TextView>(R.id.ec_ad_item_price).text =
            data.finalPromotionPrice?.let { context.getString(R.string.vid_ec_price, it) } ?: ""
        findViewById<TextView>(R.id.ec_ad_item_coupon).apply {
            // The coupon view is hidden when the amount is null or empty. Its text is still
            // formatted, with "" standing for a missing amount.
            visibility = if (data.couponAmount.isNullOrEmpty()) View.GONE else View.VISIBLE
            text = context.getString(R.string.vid_ec_coupon, data.couponAmount ?: "")
        }
        findViewById<TextView>(R.id.ec_ad_item_coin).apply {
            // A null coin count counts as 0, and the coin line shows only for a positive count.
            visibility = if ((data.loveCoin ?: 0) > 0) View.VISIBLE else View.GONE
            text = context.getString(R.string.vid_ec_love_coin, data.loveCoin ?: 0)
        }
        // Without a picture URL, no load starts and the image view keeps what the layout gives it.
        if (!data.pictUrl.isNullOrEmpty()) {
            Glide.with(context).load(data.pictUrl).into(findViewById<ImageView>(R.id.ec_ad_item_pic))
        }
    }
}
