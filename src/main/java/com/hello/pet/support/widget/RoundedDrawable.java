/*
 * Draws a bitmap clipped to a rounded rectangle by filling a round rect with a paint that carries
 * a clamped BitmapShader, then optionally stroking a white border over the same shape.
 * onBoundsChange sizes a local rect to the bounds, and draw shifts the canvas to the bounds origin
 * before painting the fill and then the border. setBorderWidth updates the stroke width and
 * redraws.
 */
package com.hello.pet.support.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RoundedDrawable extends Drawable {

    private Bitmap mBitmap;

    private int mRadius;
    private final RectF mRect = new RectF();
    private final Paint mPaint;

    private final Paint mBorderPaint;
    private int mBorderWidth = 0;

    public RoundedDrawable(Bitmap bitmap,int radius) {
        this.mBitmap = bitmap;
        this.mRadius = radius;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFilterBitmap(true);
        // The shader has no local matrix, so the bitmap is drawn at its own pixel size from the
        // rect's top-left; CLAMP repeats the edge pixels wherever the rect is larger.
        mPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        mPaint.setAntiAlias(true);
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        // Width starts at 0, so no border is drawn until setBorderWidth sets a positive value.
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(mBorderWidth);
    }

    @Override
    protected void onBoundsChange(@NonNull Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds (10, 20, 110, 70) gives mRect (0, 0, 100, 50).
        mRect.set(0, 0, bounds.width(), bounds.height());
        invalidateSelf();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (mBitmap != null) {
            canvas.save();
            // mRect starts at 0,0 so the shader lines up with it; the bounds' origin is applied once here.
            canvas.translate(getBounds().left, getBounds().top);
            canvas.drawRoundRect(mRect,mRadius, mRadius, mPaint);
            if(mBorderWidth > 0) {
                // The stroke is centred on the rect edge, so half of the border width lies outside
                // the filled shape.
                canvas.drawRoundRect(mRect, mRadius, mRadius, mBorderPaint);
            }
            canvas.restore();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Only the fill paint changes, so the border keeps full opacity and no color filter.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    public void setBorderWidth(int borderWidth) {
        this.mBorderWidth = borderWidth;
        mBorderPaint.setStrokeWidth(mBorderWidth);
        invalidateSelf();
    }

    public int getBorderWidth() {
        return mBorderWidth;
    }

    @Override
    public int getOpacity() {
        // Rounded corners leave transparent pixels, so the drawable is never reported as opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
