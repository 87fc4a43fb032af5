/*
 * Keeps a second TextView, built from the same attributes, in step with this one: it gets the same
 * text, measure specs, layout params and bounds. It is never added to the hierarchy. This view
 * draws it by hand onto its own canvas before its own text, so the white stroked glyphs frame the
 * filled ones.
 */
package com.hello.pet.support.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView

/**
 * A title whose letters carry an outline: a twin of the text, stroked in the outline colour, is
 * drawn under it.
 */
class StrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    private val outlineView = AppCompatTextView(context, attrs).apply {
        paint.style = Paint.Style.STROKE
        // The stroke is 3 dp, so 6 px at a density of 2. A stroke is centred on the glyph outline,
        // so half of it shows outside the fill.
        paint.strokeWidth = 3 * resources.displayMetrics.density
        setTextColor(Color.WHITE)
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        outlineView.layoutParams = params
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The text is copied before measuring so that both views wrap and size the text the same
        // way.
        outlineView.text = text
        outlineView.measure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Only the outline view's size matters here, since View.draw paints at the origin of the
        // canvas it is handed, which is this view's origin.
        outlineView.layout(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        // This catches a text change that did not trigger a new measure pass.
        if (outlineView.text != text) outlineView.text = text
        // The outline is drawn first so that the filled text lies on top of it.
        outlineView.draw(canvas)
        super.onDraw(canvas)
    }
}
