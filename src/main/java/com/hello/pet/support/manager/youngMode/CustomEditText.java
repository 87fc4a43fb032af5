/*
 * Wraps the input connection that the soft keyboard talks to, so each key event it sends is first
 * handed to an optional listener and then passed on to the wrapped connection. A request to delete
 * one character before the cursor is rewritten as a DEL key-down and key-up pair, so the listener
 * sees backspace even when the keyboard deletes text instead of sending keys.
 */
package com.hello.pet.support.manager.youngMode;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText that forwards soft keyboard key events to a listener.
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * Optional; when null, key events pass through without notification.
     */
    private View.OnKeyListener softKeyListener;

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Every connection the keyboard opens is wrapped, so the listener applies for the whole
        // life of the view.
        return new SoftKeyInputConnection(super.onCreateInputConnection(outAttrs),true);
    }

    public void setSoftKeyListener(OnKeyListener listener){
        this.softKeyListener = listener;
    }

    private class SoftKeyInputConnection extends InputConnectionWrapper {

        public SoftKeyInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) {
            if(softKeyListener != null) {
                // The listener's return value is ignored; the event is always forwarded below, so
                // the listener cannot consume it.
                softKeyListener.onKey(CustomEditText.this, event.getKeyCode(),event);
            }
            return super.sendKeyEvent(event);
        }

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // a single-character delete before the cursor is sent as DEL key events
            if (beforeLength == 1 && afterLength == 0) {
                // backspace
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                        && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
            }

            // Deletions of other sizes skip the listener entirely.
            return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }
}
