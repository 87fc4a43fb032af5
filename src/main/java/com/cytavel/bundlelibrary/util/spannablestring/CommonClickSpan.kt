package com.cytavel.bundlelibrary.util.spannablestring

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import androidx.core.content.ContextCompat

/**
 * A clickable part drawn in the given colour, without underline.
 */
abstract class CommonClickSpan(private val context: Context?, private val colorRes: Int) : ClickableSpan() {

    override fun updateDrawState(ds: TextPaint) {
        context?.let { ds.color = ContextCompat.getColor(it, colorRes) }
        ds.isUnderlineText = false
    }
}
