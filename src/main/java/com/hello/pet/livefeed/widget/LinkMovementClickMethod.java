/*
 * Turns short taps on clickable text into clicks, with one shared instance for every view. On a
 * down or an up, the touch point is mapped through the view's layout to a character offset, and
 * the ClickableSpan at that offset decides whether the event is consumed. Other actions go to
 * LinkMovementMethod unchanged. Only an up that comes within the long-press timeout of the last
 * down runs the span's click.
 */
package com.hello.pet.livefeed.widget;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

/**
 * Makes the clickable parts of a text answer taps: a tap on a {@link ClickableSpan} runs its click;
 * a press held past the long-press time is left to the view's long click.
 */
public class LinkMovementClickMethod extends LinkMovementMethod {
    private static LinkMovementClickMethod instance;
    /**
     * Holds the time of the last down and is read on the next up. It is shared by every view that
     * uses the instance.
     */
    private long downTime;

    public static LinkMovementClickMethod getInstance() {
        if (instance == null) {
            instance = new LinkMovementClickMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            downTime = event.getEventTime();
        }
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        if (layout == null) {
            return false;
        }
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] spans = buffer.getSpans(off, off, ClickableSpan.class);
        if (spans.length == 0) {
            return false;
        }
        // With a down at 1000 ms, a 500 ms timeout and an up at 1300, the span is clicked. An up
        // at 1600 clicks nothing but is still consumed.
        if (action == MotionEvent.ACTION_UP
                && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
            spans[0].onClick(widget);
        }
        return true;
    }
}
