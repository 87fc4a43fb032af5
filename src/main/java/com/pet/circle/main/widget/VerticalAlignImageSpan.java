/*
 * Places a drawable inside a line of text so that it sits centred on the text's ascent-to-descent
 * band instead of on the baseline. getSize stretches the line's font metrics to hold the drawable
 * around that centre, and draw moves the canvas to the same centre before drawing. Both use the
 * paint's font metrics and the drawable's bounds, so the reserved space and the drawn position
 * agree.
 */
package com.pet.circle.main.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a line of text, centred on the line's text rather than sitting on its baseline.
 */
public class VerticalAlignImageSpan extends ImageSpan {

    public VerticalAlignImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        android.graphics.Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fontFm = paint.getFontMetricsInt();
            int fontHeight = fontFm.descent - fontFm.ascent;
            int half = rect.height() / 2;
            // The centre is measured from the baseline. For example, ascent -28 and descent 8 give
            // fontHeight 36 and centre -10, so a 40-pixel-high drawable makes the line's ascent
            // -30 and descent 10.
            int centre = fontFm.ascent + fontHeight / 2;
            fm.ascent = centre - half;
            fm.top = fm.ascent;
            fm.descent = centre + half;
            fm.bottom = fm.descent;
        }
        // The advance is the bounds' right edge, which equals the drawable's width only when its
        // bounds start at x 0.
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // (descent + ascent) / 2 is the text's middle, measured from baseline y. Subtracting half
        // the drawable's bottom lines up the two middles: y 100, ascent -28, descent 8 and bottom
        // 40 give 90 - 20 = 70.
        int transY = y + (fm.descent + fm.ascent) / 2 - drawable.getBounds().bottom / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
