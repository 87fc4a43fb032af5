package com.cytavel.ads.base.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image of the width it is given and a height of its drawable's ratio.
 */
class RatioImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val image = drawable
        val width = MeasureSpec.getSize(widthMeasureSpec)
        if (image == null || image.intrinsicWidth <= 0 || width == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        setMeasuredDimension(width, width * image.intrinsicHeight / image.intrinsicWidth)
    }
}
