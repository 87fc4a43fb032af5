/*
 * Builds a horizontal bar in code with a back glyph on the left, a fixed centred title and a share
 * label on the right. The two side labels are kept as leftButton and rightButton so the page can
 * attach click handlers, but the title is not kept.
 */
package io.rong.pet.util

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The group detail page's bar: back on the left, the title, share on the right.
 */
class CustomToolBar(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val leftButton: TextView?
    val rightButton: TextView?

    init {
        gravity = Gravity.CENTER_VERTICAL
        // 48 dp converted to pixels, such as 144 px at density 3.0. Both side buttons are squares
        // of this size.
        val size = (48 * resources.displayMetrics.density).toInt()
        leftButton = TextView(context).apply {
            text = "‹"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 22f)
            gravity = Gravity.CENTER
        }
        addView(leftButton, LayoutParams(size, size))
        addView(TextView(context).apply {
            text = "群聊信息"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
            setTextColor(Color.parseColor("#222222"))
            gravity = Gravity.CENTER
        }, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        rightButton = TextView(context).apply {
            text = "分享"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f)
            gravity = Gravity.CENTER
        }
        addView(rightButton, LayoutParams(size, size))
    }
}
