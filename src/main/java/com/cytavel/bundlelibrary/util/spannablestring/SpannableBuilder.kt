/*
 * Builds styled text where each colour or click span covers only the part appended last, and build
 * hands back the same builder.
 */
package com.cytavel.bundlelibrary.util.spannablestring

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan

/**
 * Builds styled text part by part: each style applies to the part appended last.
 */
class SpannableBuilder private constructor(text: CharSequence) {

    private val builder = SpannableStringBuilder(text)
    /**
     * Start of the part appended last; it is 0 before any append, so a style then covers the whole
     * initial text.
     */
    private var start = 0

    fun append(text: CharSequence) = apply {
        // Taking the length before appending marks where the new part begins: with "Hi" and then
        // append(" there"), start is 2 and styles cover 2 to 8.
        start = builder.length
        builder.append(text)
    }

    fun setTextColor(color: Int) = apply {
        builder.setSpan(ForegroundColorSpan(color), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun setClickSpan(span: ClickableSpan) = apply {
        builder.setSpan(span, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    fun build(): SpannableStringBuilder = builder

    companion object {
        @JvmStatic
        fun from(text: CharSequence) = SpannableBuilder(text)
    }
}
