package com.hello.pet.livefeed.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image in a line of text, centred on the line's height, with room on its left and right;
 * a video's picture carries a play mark.
 */
public class PetCenterImageSpan extends ImageSpan {
    private final int marginLeft;
    private final int marginRight;
    /** A video cover's play mark, rebuilt on each draw from the picture's bounds; null for a plain picture. */
    private Path playMark;
    private static final Paint PLAY_MARK_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        PLAY_MARK_PAINT.setColor(0xFFFFFFFF);
    }

    public PetCenterImageSpan(Context context, Drawable drawable) {
        this(context, drawable, 0, 0);
    }

    public PetCenterImageSpan(Context context, Drawable drawable, int marginLeft, int marginRight) {
        super(drawable);
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;
    }

    /** Marks the picture as a video's cover. */
    public void showRecordIcon() {
        if (playMark == null) {
            playMark = new Path();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int fontHeight = pfm.descent - pfm.ascent;
            int drHeight = rect.height();
            int top = pfm.ascent + (fontHeight - drHeight) / 2;
            fm.ascent = Math.min(pfm.ascent, top);
            fm.top = fm.ascent;
            fm.descent = Math.max(pfm.descent, top + drHeight);
            fm.bottom = fm.descent;
        }
        return marginLeft + rect.width() + marginRight;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = y + fm.ascent + (fm.descent - fm.ascent - rect.height()) / 2;
        canvas.save();
        canvas.translate(x + marginLeft, transY);
        drawable.draw(canvas);
        if (playMark != null) {
            // A white triangle in the middle of the cover.
            float cx = rect.width() / 2f;
            float cy = rect.height() / 2f;
            float r = Math.min(rect.width(), rect.height()) / 4f;
            playMark.reset();
            playMark.moveTo(cx - r / 2, cy - r);
            playMark.lineTo(cx - r / 2, cy + r);
            playMark.lineTo(cx + r, cy);
            playMark.close();
            canvas.drawPath(playMark, PLAY_MARK_PAINT);
        }
        canvas.restore();
    }
}
