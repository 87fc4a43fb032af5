package com.hello.pet.support.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A title whose letters carry an outline: the text is drawn once stroked in the outline colour,
 * then filled in its own colour on top.
 */
class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val strokeWidthPx = 3 * resources.displayMetrics.density
    private val strokeColor = Color.WHITE

    override fun onDraw(canvas: Canvas) {
        val fillColors = textColors
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = strokeWidthPx
        setTextColor(strokeColor)
        super.onDraw(canvas)
        paint.style = Paint.Style.FILL
        setTextColor(fillColors)
        super.onDraw(canvas)
    }
}
