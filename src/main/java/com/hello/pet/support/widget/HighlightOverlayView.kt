package com.hello.pet.support.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A dimmed layer over the page with clear holes over the areas a guide points at. Areas are in
 * screen coordinates.
 */
class HighlightOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    enum class Shape {
        RECTANGLE,
        CIRCLE
    }

    /** One hole: where it is on screen, its shape and, for a rectangle, its corner radius. */
    class HighlightArea(val rect: RectF, val shape: Shape = Shape.RECTANGLE, val radiusPx: Int = 0)

    private val areas = mutableListOf<HighlightArea>()

    private val clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
    }

    fun addHighlightArea(area: HighlightArea) {
        areas += area
        invalidate()
    }

    val highlightAreas: List<HighlightArea>
        get() = areas

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(DIM_COLOR)
        val location = IntArray(2)
        getLocationOnScreen(location)
        areas.forEach { area ->
            val rect = RectF(area.rect).apply { offset(-location[0].toFloat(), -location[1].toFloat()) }
            when (area.shape) {
                Shape.RECTANGLE -> canvas.drawRoundRect(rect, area.radiusPx.toFloat(), area.radiusPx.toFloat(), clearPaint)
                Shape.CIRCLE -> canvas.drawCircle(rect.centerX(), rect.centerY(), minOf(rect.width(), rect.height()) / 2, clearPaint)
            }
        }
    }

    private companion object {
        val DIM_COLOR = Color.parseColor("#99000000")
    }
}
