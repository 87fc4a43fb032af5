/*
 * Draws one straight line through its centre along its longer side, with the shorter side as the
 * stroke width. Colour, type and dash lengths are read on each draw.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.view.View

/**
 * A horizontal or vertical line (whichever side is longer), solid or dashed ("dashed").
 */
class LineView(context: Context) : View(context) {

    var lineType: String = "solid"
    var lineColor: Int = Color.LTGRAY
    private var intervals: FloatArray? = null

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }

    fun setIntervals(lineLength: Float, spaceLength: Float) {
        intervals = floatArrayOf(lineLength, spaceLength)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val horizontal = width >= height
        paint.color = lineColor
        // A square counts as horizontal. For example, 200x2 gives a 2 px horizontal stroke, and a
        // zero side still strokes 1 px.
        paint.strokeWidth = (if (horizontal) height else width).toFloat().coerceAtLeast(1f)
        // Only the exact type "dashed" draws dashes; without setIntervals they are 8 px on, 4 px
        // off.
        paint.pathEffect = if (lineType == "dashed") DashPathEffect(intervals ?: floatArrayOf(8f, 4f), 0f) else null
        if (horizontal) {
            canvas.drawLine(0f, height / 2f, width.toFloat(), height / 2f, paint)
        } else {
            canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), paint)
        }
    }
}
