/*
 * An ImageView that clips its image to a rounded rectangle covering the whole view and then
 * strokes a border just inside its edges. Each setter stores its value and invalidates, and onDraw
 * rebuilds the rect and clip path from the current size on every draw. The path, rect and paint
 * are fields reused across draws, so onDraw creates none of them.
 */
package com.pet.circle.main.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to rounded corners (corner radius in px), with an optional border of a width
 * (px) and colour.
 */
public class RoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float cornerRadius;
    private float borderWidth;
    private int borderColor;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(float borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    /**
     * Takes an int pixel width and converts it to float.
     */
    public void setBorderWidth(int borderWidth) {
        setBorderWidth((float) borderWidth);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        // A radius of 0 or less draws the image unclipped, with square corners.
        if (cornerRadius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // The save and restore keep the clip from applying to the border, which is drawn
            // afterwards.
            canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
        if (borderWidth > 0) {
            borderPaint.setStrokeWidth(borderWidth);
            borderPaint.setColor(borderColor);
            // A stroke is centred on its path, so the rect is inset by half the width to keep the
            // whole border inside the view; a width of 4 on a 100-pixel view strokes from 2 to 98,
            // and its outer edge lands at 0 and 100. The rect is reset at the start of the next
            // draw.
            rect.inset(borderWidth / 2, borderWidth / 2);
            // The border uses the same radius as the clip, so its corners follow the clipped
            // image's corners.
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, borderPaint);
        }
    }
}
