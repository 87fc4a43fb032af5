/*
 * Reads the title once from the android:text attribute in init and lets it be replaced later. The
 * back button is a 44 dp-wide image pinned to the start. It is added after the title, so it lies
 * above the title wherever the two overlap.
 */
package com.cytavel.bundlelibrary.business.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.hello.pet.R

/**
 * A page's title bar: a back button on the left and the title (the view's android:text) in the
 * middle.
 */
class TopBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    /** Told when the back button is tapped. */
    fun interface OnLeftClickListener {
        fun onClick()
    }

    private val titleView = TextView(context)
    private val leftView = ImageView(context)

    init {
        // Index 0 is the single requested attribute; the array is recycled before use, and the
        // title is null when the attribute is absent.
        val title = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text)).run {
            val text = getText(0)
            recycle()
            text
        }
        titleView.text = title
        // An opaque dark gray ARGB colour, converted to Int because the literal overflows a signed
        // int.
        titleView.setTextColor(0xFF333333.toInt())
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        titleView.gravity = Gravity.CENTER
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
        leftView.id = R.id.topbar_left
        leftView.setImageResource(R.drawable.pet_topbar_back)
        leftView.scaleType = ImageView.ScaleType.CENTER
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44f, resources.displayMetrics).toInt()
        addView(leftView, LayoutParams(size, LayoutParams.MATCH_PARENT, Gravity.START or Gravity.CENTER_VERTICAL))
    }

    fun setTitle(title: CharSequence?) {
        titleView.text = title
    }

    /** 0: the plain title; 1: the title in bold. */
    fun setTitleStyle(style: Int) {
        // Any value other than 1 gives the plain typeface.
        titleView.typeface = if (style == 1) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
    }

    fun setOnLeftClickListener(listener: OnLeftClickListener?) {
        // A null listener removes the click handler from the back button.
        leftView.setOnClickListener(listener?.let { l -> OnClickListener { l.onClick() } })
    }
}
