/*
 * A vertical, centred LinearLayout that builds its three children in code when constructed and
 * exposes setters for their text. The description and the button start hidden and show only once
 * given non-empty text. The title stays visible even when its text is empty.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.hello.pet.R

/**
 * Empty or error state of a page: a title, a description and a filled button. Empty text hides the
 * description or the button.
 */
class HMUIStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    /**
     * Takes no view argument; the button's click is reduced to this call.
     */
    interface OnFillBtnClickListener {
        fun onClick()
    }

    private val titleView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_16sp).toFloat())
        setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_1A242729))
        gravity = Gravity.CENTER
    }
    private val descView = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(R.dimen.hmui_size_14sp).toFloat())
        setTextColor(ContextCompat.getColor(context, R.color.hmui_config_color_666666))
        gravity = Gravity.CENTER
        visibility = View.GONE
    }
    private val fillBtn = TextView(context).apply {
        setBackgroundResource(R.drawable.hmui_dialog_button_fill)
        setTextColor(Color.WHITE)
        gravity = Gravity.CENTER
        val padding = resources.getDimensionPixelSize(R.dimen.hmui_size_10dp)
        // Horizontal padding is three times the vertical: with 10dp, that is 30dp at the sides and
        // 10dp above and below.
        setPadding(padding * 3, padding, padding * 3, padding)
        visibility = View.GONE
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        // The description sits one gap (12dp) below the title, and the button two gaps (24dp)
        // below the description.
        val gap = resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
        addView(titleView)
        addView(descView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = gap })
        addView(fillBtn, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply { topMargin = gap * 2 })
    }

    fun setTitleText(text: CharSequence?) {
        titleView.text = text
    }

    fun setDescText(text: CharSequence?) {
        descView.text = text
        // Null and "" both hide the view, and GONE drops its top margin too.
        descView.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setFillBtnText(text: CharSequence?) {
        fillBtn.text = text
        fillBtn.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setOnFillBtnClickListener(listener: OnFillBtnClickListener?) {
        // Replaces any earlier listener. Passing null still sets a click handler, so the button
        // stays clickable but does nothing.
        fillBtn.setOnClickListener { listener?.onClick() }
    }
}
