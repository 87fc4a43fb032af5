/*
 * Builds new bitmaps from existing ones: it puts one image over another, writes text at a corner
 * or the centre, rescales, and renders a View into a bitmap. Each placement method turns its dp
 * margins into pixels with dpToPx and works out a top-left point or a text baseline. It then hands
 * off to one of two helpers. overlayAtPixels draws both images onto a fresh ARGB_8888 canvas.
 * drawTextOnBitmap draws the text, through drawMultilineText, onto a mutable copy. The overlay and
 * text methods never draw on the bitmap they are given.
 */
package com.hello.pet.media.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

/**
 * bitmap 管理类
 */
public class BitmapUtils {

    public static Bitmap overlayAtDp(Context context, Bitmap background, Bitmap overlay, int dpX, int dpY) {
        // Both offsets are converted with the same density, so (10, 20) dp at density 3 becomes
        // (30, 60) pixels from the top-left corner.
        return overlayAtPixels(background, overlay, dpToPx(context, dpX), dpToPx(context, dpY));
    }

    public static Bitmap overlayBottomRight(Context context, Bitmap background, Bitmap overlay, int dpRightOffset, int dpBottomOffset) {
        // The overlay's right edge sits the offset away from the background's right edge. With a
        // 1080 px background, a 200 px overlay and 10 dp at density 3, x is 1080 - 200 - 30 = 850.
        // An overlay wider than the background gives a negative x, and the canvas clips the part
        // that falls outside.
        int x = background.getWidth() - overlay.getWidth() - dpToPx(context, dpRightOffset);
        int y = background.getHeight() - overlay.getHeight() - dpToPx(context, dpBottomOffset);
        return overlayAtPixels(background, overlay, x, y);
    }

    public static Bitmap overlayTopRight(Context context, Bitmap background, Bitmap overlay, int dpRightOffset, int dpTopOffset) {
        // Only x depends on the overlay's size. The top offset is measured straight from the top
        // edge.
        int x = background.getWidth() - overlay.getWidth() - dpToPx(context, dpRightOffset);
        int y = dpToPx(context, dpTopOffset);
        return overlayAtPixels(background, overlay, x, y);
    }

    public static Bitmap overlayBottomLeft(Context context, Bitmap background, Bitmap overlay, int dpLeftOffset, int dpBottomOffset) {
        int x = dpToPx(context, dpLeftOffset);
        // The same bottom-edge calculation as overlayBottomRight, paired with a plain left margin.
        int y = background.getHeight() - overlay.getHeight() - dpToPx(context, dpBottomOffset);
        return overlayAtPixels(background, overlay, x, y);
    }

    public static Bitmap overlayCenter(Bitmap background, Bitmap overlay) {
        // Integer division rounds down, so an odd difference leaves the extra pixel on the right
        // or bottom. For example, (1080 - 201) / 2 = 439.
        int x = (background.getWidth() - overlay.getWidth()) / 2;
        int y = (background.getHeight() - overlay.getHeight()) / 2;
        return overlayAtPixels(background, overlay, x, y);
    }

    /**
     * A null background returns null instead of a bitmap. Otherwise the result always has the
     * background's size, and anything of the overlay outside it is cut off.
     */
    private static Bitmap overlayAtPixels(Bitmap background, Bitmap overlay, int x, int y) {
        if (background == null) {
            return null;
        }

        Bitmap bmOverlay = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmOverlay);
        // The background must be drawn first so that the overlay is painted on top of it.
        canvas.drawBitmap(background, 0, 0, null);
        canvas.drawBitmap(overlay, x, y, null);
        canvas.save();
        canvas.restore();

        return bmOverlay;
    }

    public static Bitmap drawTopLeftText(Context context, Bitmap srcBitmap, String text, int textSP, int textColor, int leftMargin, int topMargin) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        // The sp value is scaled by display density through dpToPx, not by any font scale.
        paint.setTextSize(dpToPx(context, textSP));
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        int leftPx = dpToPx(context, leftMargin);
        // drawText places text by its baseline, so the text height is added to push the glyphs
        // down below the margin. With a 10 dp margin at density 3 and text 40 px tall, the
        // baseline lands at 70.
        int topPx = dpToPx(context, topMargin) + textRect.height();
        return drawTextOnBitmap(context, srcBitmap, text, paint, textRect, leftPx, topPx);
    }

    public static Bitmap drawBottomRightText(Context context, Bitmap srcBitmap, String text, int textSizeSP, int textColor,int rightMargin, int bottomMargin) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(dpToPx(context, textSizeSP));
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);

        // The measured text width keeps the right edge of the text one margin in from the bitmap
        // edge.
        int x = srcBitmap.getWidth() - rect.width() - dpToPx(context, rightMargin);
        // The baseline sits exactly one margin above the bottom, so descenders such as "g" can
        // reach into that margin.
        int y = srcBitmap.getHeight() - dpToPx(context, bottomMargin);
        return drawTextOnBitmap(context, srcBitmap, text, paint, rect, x, y);
    }

    public static Bitmap drawTopRightText(Context context, Bitmap srcBitmap, String text, int textSP, int textColor, int rightMargin, int topMargin) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(dpToPx(context, textSP));
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);
        // Combines the right-edge calculation from drawBottomRightText with the baseline offset
        // from drawTopLeftText.
        int leftPx = srcBitmap.getWidth() - textRect.width() - dpToPx(context, rightMargin);
        int topPx = dpToPx(context, topMargin) + textRect.height();
        return drawTextOnBitmap(context, srcBitmap, text, paint, textRect, leftPx, topPx);
    }

    public static Bitmap drawBottomLeftText(Context context,
                                            Bitmap srcBitmap,
                                            String text,
                                            int textSP,
                                            int textColor,
                                            int leftMargin,
                                            int bottomMargin) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(dpToPx(context, textSP));
        Rect textRect = new Rect();
        paint.getTextBounds(text, 0, text.length(), textRect);

        int leftPx = dpToPx(context, leftMargin);
        // The 2 dp is added before conversion. A 10 dp margin therefore becomes 12 dp, which is 36
        // px at density 3, measured up from the bottom to the baseline.
        int topPx = srcBitmap.getHeight() - dpToPx(context, bottomMargin + 2);
        return drawTextOnBitmap(context, srcBitmap, text, paint, textRect, leftPx, topPx);
    }

    public static Bitmap drawCenteredText(Context context, Bitmap img, String text, int textSP, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(dpToPx(context, textSP));
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);

        int x = (img.getWidth() - bounds.width()) / 2;
        // Adding the text height before halving centres the glyph box around the middle. With a
        // 1000 px image and 40 px text, the baseline lands at 520.
        int y = (img.getHeight() + bounds.height()) / 2;

        return drawTextOnBitmap(context, img, text, paint, bounds, x, y);
    }

    private static Bitmap drawTextOnBitmap(Context context,
                                           Bitmap bitmap,
                                           String text,
                                           Paint paint,
                                           Rect bounds,
                                           int x,
                                           int y) {
        Bitmap.Config bitmapConfig = bitmap.getConfig();
        paint.setDither(true);
        paint.setFilterBitmap(true);
        // getConfig can return null for some bitmap formats. ARGB_8888 is the fallback, so that
        // copy has a format to create.
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }

        // The copy is mutable, which lets the Canvas draw on it, and the caller's bitmap stays
        // unchanged.
        Bitmap newBmp = bitmap.copy(bitmapConfig, true);
        Canvas canvas = new Canvas(newBmp);

        drawMultilineText(text, x, y, paint, canvas);

        return newBmp;
    }

    private static void drawMultilineText(String text, float x, float y, Paint paint, Canvas canvas) {
        // Each line after the first goes below the given baseline, so the positioning by the
        // callers only accounts for the first line.
        String[] lines = text.split("\n");
        // ascent is negative, so negating it and adding descent gives the full line height. With
        // an ascent of -30 and a descent of 8 that is 38. Stroked styles add the stroke width on
        // top.
        float singleLineHeight = -paint.ascent() + paint.descent();
        if (paint.getStyle() == Paint.Style.FILL_AND_STROKE || paint.getStyle() == Paint.Style.STROKE) {
            singleLineHeight += paint.getStrokeWidth();
        }

        // The spacing is an extra 10% of the line height. In the example above, line i is drawn at
        // y + i × 41.8.
        float spacing = 0.1f * singleLineHeight;

        for (int i = 0; i < lines.length; i++) {
            float lineHeight = singleLineHeight + spacing;
            canvas.drawText(lines[i], x, y + (lineHeight * i), paint);
        }
    }

    public static Bitmap scaleToSize(Bitmap bitmap, double targetWidth, double targetHeight) {
        // If either target is zero, or the bitmap is null, the input object comes back unchanged
        // instead of a scaled copy.
        if (targetWidth != 0 && targetHeight != 0) {
            if (bitmap != null) {
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                Matrix matrix = new Matrix();
                // Width and height are scaled separately, so the aspect ratio is not kept. Going
                // from 500x250 to 100x100 scales by 0.2 and 0.4.
                float scaleWidth = (float) (targetWidth / bitmapWidth);
                float scaleHeight = (float) (targetHeight / bitmapHeight);
                matrix.postScale(scaleWidth, scaleHeight);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            }
        }
        return bitmap;
    }

    /**
     * dp 转 pixel
     */
    public static int dpToPx(Context context, float dpf) {
        float scale = context.getResources().getDisplayMetrics().density;
        // The + 0.5 rounds to the nearest pixel before the cast truncates. At density 2.625, 10 dp
        // is 26.25 + 0.5, which truncates to 26.
        return (int) (dpf * scale + 0.5f);
    }

    /**
     * view 转 bitmap
     */
    public static Bitmap captureView(View view) {
        // An UNSPECIFIED spec lets the view measure to its own preferred size. That size then sets
        // the layout bounds and the size of the cached bitmap.
        int mw = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int mh = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(mw, mh);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    public static Bitmap scaleToPixels(Bitmap bitmap, int targetW, int targetH) {
        int currentW = bitmap.getWidth();
        int currentH = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // The float cast must happen before the division, or integer division would give a factor
        // of 0 for any shrink.
        float scaleW = (float) targetW / currentW;
        float scaleH = (float) targetH / currentH;
        matrix.postScale(scaleW, scaleH);

        return Bitmap.createBitmap(bitmap, 0, 0, currentW, currentH, matrix, true);
    }
}
