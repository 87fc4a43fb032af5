/*
 * Renders a vertical list of order detail rows from a list of OrderContentItem, each row with an
 * optional icon and optional text. Every setItems call clears the existing rows first, so the view
 * always shows only the latest list. Icons load through Glide with an optional placeholder.
 */
package com.cytavel.userbundle.business.orderlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.hello.pet.R
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.support.ui.view.ViewAnimUtil
import com.cytavel.userbundle.business.orderlist.model.OrderContentItem

class OrderContentView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    init {
        orientation = VERTICAL
    }

    fun setItems(items: List<OrderContentItem>?) {
        removeAllViews()
        if (items.isNullOrEmpty()) return
        for (orderSubTag in items) {
            // Items whose isEmpty returns true add no row at all, so they leave no blank gap.
            if(orderSubTag.isEmpty()) continue
            val row = LayoutInflater.from(context)
                    .inflate(R.layout.user_item_order_content_area, this, false)
            addView(row)

            val ivIcon = row.findViewById<View>(R.id.ivLabel) as ImageView
            val tvText = row.findViewById<View>(R.id.tvDescribe) as TextView

            if (orderSubTag.icon.isNotEmpty()) {
                ViewAnimUtil.show(ivIcon)
                ivIcon.setUrl(orderSubTag.icon)
            } else {
                ViewAnimUtil.hide(ivIcon)
            }

            if (orderSubTag.text.isNotEmpty()) {
                ViewAnimUtil.show(tvText)
                tvText.text = orderSubTag.text
            } else {
                ViewAnimUtil.hide(tvText)
            }
        }
    }

    // A placeHolderResId of -1 means no placeholder resource is applied
    private fun ImageView.setUrl(url: String, placeHolderResId: Int = -1) {
        // An empty URL logs a warning and leaves the ImageView as it was.
        if (url.isEmpty()) {
            EasyBikeLog.warn("ImageViewExtensions", "The image url is null.")
            return
        }
        val request = Glide.with(context).load(url)
        // When a placeholder is given, the same resource serves as both the loading placeholder
        // and the error image.
        if (placeHolderResId != -1) {
            request.placeholder(placeHolderResId).error(placeHolderResId)
        }
        request.into(this)
    }
}
