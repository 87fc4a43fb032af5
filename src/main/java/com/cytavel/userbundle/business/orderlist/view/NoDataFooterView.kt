/*
 * Builds a full-width, wrap-height text row that shows the no-order message centred in 12sp grey
 * text, with 20dp of padding above and below converted to pixels for the current display.
 */
package com.cytavel.userbundle.business.orderlist.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import com.hello.pet.R
import com.cytavel.publicbundle.util.DensityUtil2
import com.cytavel.support.ui.view.ViewAnimUtil

class NoDataFooterView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : androidx.appcompat.widget.AppCompatTextView(context, attrs, defStyle) {

    init {
        textSize = 12f
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(0, DensityUtil2.dpToPx(context, 20f), 0, DensityUtil2.dpToPx(context, 20f))
        text = ViewAnimUtil.getString(this, R.string.user_order_list_no_order)
        setTextColor(ViewAnimUtil.getColor(this, R.color.text_color_999999))
        gravity = Gravity.CENTER
        // These are plain ViewGroup params, and a parent that adds this view may still replace
        // them with its own type.
        this.layoutParams = layoutParams
    }
}
