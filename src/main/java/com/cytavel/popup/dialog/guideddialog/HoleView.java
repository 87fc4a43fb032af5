/*
 * Fills the whole view with one colour and, once a hole area is set, clears a rounded rectangle
 * out of that fill so that what lies under the view shows through. The paint is prepared once at
 * construction. onDraw switches it to CLEAR mode only for the hole and switches it back
 * afterwards, and setHoleArea stores the shape and schedules a redraw.
 */
package com.cytavel.popup.dialog.guideddialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

public class HoleView extends View {
    private PorterDuffXfermode xfermode;
    private Paint paint;
    /**
     * Null means no hole. The coordinates are in this view's own space, with 0,0 at its top-left
     * corner.
     */
    private RectF holeArea = null;
    /**
     * Serves as both the x and the y corner radius, so 0 gives square corners.
     */
    private int holeRadius = 0;

    public HoleView(Context context) {
        super(context);
        initPaint();
    }

    public HoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HoleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        // The fill colour comes from the background when a ColorDrawable background is already
        // set when the constructor runs, for example from XML attributes.
        if (getBackground() instanceof ColorDrawable) {
            // Without a ColorDrawable background the paint keeps its default colour, and a
            // background set after construction is never picked up.
            paint.setColor(((ColorDrawable) getBackground()).getColor());
        }
        paint.setAntiAlias(true);
        xfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 先把整个自己画出来
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);

        if (holeArea != null) {
            // 设置Xfermode为CLEAR，与已画部分重合处被清除
            // 画出中间的圆角矩形
            paint.setXfermode(xfermode);
            canvas.drawRoundRect(holeArea, holeRadius, holeRadius, paint);

            // The reset is required because the same paint draws the full rectangle on the next
            // pass; left in CLEAR mode, it would erase the whole view.
            paint.setXfermode(null);
        }
    }

    public void setHoleArea(RectF rectF, int radius) {
        // The rectangle is kept by reference, so changing it later also changes the hole on the
        // next redraw.
        this.holeArea = rectF;
        holeRadius = radius;
        // postInvalidate may be called from any thread and makes onDraw run again on the UI
        // thread.
        postInvalidate();
    }
}
