package com.hello.pet.support.widget.highlight.shape

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/**
 * The hole a highlight cuts around its view: a rectangle with corners of radius rx/ry (px), grown
 * by blurRadius (px) on each side.
 */
class RectShape(private val rx: Int = 0, private val ry: Int = 0, private val blurRadius: Int = 0) {

    fun draw(canvas: Canvas, rect: RectF, paint: Paint) {
        val r = RectF(rect.left - blurRadius, rect.top - blurRadius, rect.right + blurRadius, rect.bottom + blurRadius)
        canvas.drawRoundRect(r, rx.toFloat(), ry.toFloat(), paint)
    }
}
