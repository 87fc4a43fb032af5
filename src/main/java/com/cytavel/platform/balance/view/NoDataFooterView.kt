/*
 * A centred, small text line that shows the shared "no more" string.
 */
package com.cytavel.platform.balance.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.hello.pet.R

/**
 * The line under a list that has no more records.
 */
class NoDataFooterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        // The size is in sp.
        textSize = 12f
        gravity = Gravity.CENTER
        // The padding is in pixels.
        setPadding(0, 40, 0, 40)
        setText(R.string.pb_common_no_more)
    }
}
