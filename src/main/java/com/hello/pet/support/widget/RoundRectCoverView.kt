/*
 * Each draw fills the view's full bounds with a pill of white at low alpha.
 */
package com.hello.pet.support.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A cover over a guided spot: a translucent rounded rectangle filling the view.
 */
class RoundRectCoverView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    /**
     * An alpha of 0x33 is 51 of 255, so the white is about 20% opaque.
     */
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.argb(0x33, 0xFF, 0xFF, 0xFF) }
    private val rect = RectF()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        rect.set(0f, 0f, width.toFloat(), height.toFloat())
        // Half the height makes the short ends round; a 40 px tall view gets a 20 px radius.
        val radius = height / 2f
        canvas.drawRoundRect(rect, radius, radius, paint)
    }
}
