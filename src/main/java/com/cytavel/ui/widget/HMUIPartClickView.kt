/*
 * Joins two texts into one Spannable and makes only the second part clickable. The span forwards
 * clicks to the listener field, which is read at click time, so the listener may be set before or
 * after setText.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

/**
 * A line of text whose last part is a link, e.g. "I have read " + "the user agreement".
 */
class HMUIPartClickView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TextView(context, attrs) {
    private var lastTextOnClickListener: View.OnClickListener? = null

    fun setText(firstText: CharSequence, lastText: CharSequence) {
        val text = SpannableStringBuilder(firstText).append(lastText)
        text.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                lastTextOnClickListener?.onClick(widget)
            }
        }, firstText.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the ClickableSpan gets no clicks.
        movementMethod = LinkMovementMethod.getInstance()
        highlightColor = Color.TRANSPARENT
        setText(text)
    }

    fun setLastTextOnClickListener(listener: View.OnClickListener?) {
        lastTextOnClickListener = listener
    }
}
