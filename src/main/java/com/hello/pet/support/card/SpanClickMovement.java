/*
 * Handles taps on ClickableSpan links in a TextView, with a time limit between press and release.
 * On press it selects the span under the finger and records the time. On release it calls the
 * span's onClick only if less than 500 ms have passed since that press. Touches that miss every
 * span clear the selection and go on to LinkMovementMethod, like all other event types.
 * getInstance hands out one shared object, so lastClickTime is shared by every TextView that uses
 * it.
 */
package com.hello.pet.support.card;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public class SpanClickMovement extends LinkMovementMethod {
    private long lastClickTime;
    private static final long CLICK_INTERVAL_MS = 500;

    @Override
    public boolean onTouchEvent(TextView widget,
                                Spannable buffer,
                                MotionEvent event) {
        int action = event.getAction();

        if (action == MotionEvent.ACTION_UP
                || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Touch coordinates are relative to the view. Padding is subtracted and scroll is
            // added, so they match the text layout's coordinates before the character offset is
            // looked up.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);
            // A zero-length range returns the spans that cover that offset. When spans overlap,
            // only the first one is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    // only a short press counts as a click
                    if (System.currentTimeMillis() - lastClickTime < CLICK_INTERVAL_MS) {
                        link[0].onClick(widget);
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                            buffer.getSpanEnd(link[0]));
                    lastClickTime = System.currentTimeMillis();
                }
                // Returning true for both press and release on a link keeps the superclass from
                // handling those events as well.
                return true;
            } else {
                Selection.removeSelection(buffer);
            }
        }

        return super.onTouchEvent(widget, buffer, event);
    }

    private static SpanClickMovement instance;

    public static SpanClickMovement getInstance() {
        if (instance == null) {
            instance = new SpanClickMovement();
        }
        return instance;
    }
}
