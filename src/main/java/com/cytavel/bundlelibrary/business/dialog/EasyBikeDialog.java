/*
 * Builds a title-less dialog from Builder values, which only take effect in build. build chooses
 * the content: the given view alone when no title or buttons are set, otherwise a white vertical
 * layout made by createMessageView when a view, message or button exists, otherwise no content. It
 * then applies the width ratio, a transparent window background and the cancel flags. Each button
 * passes its tap to its listener with its button constant, or dismisses the dialog when it has no
 * listener.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog built with {@link Builder}: its title, then the given view (on a clear background) or the
 * message, then its negative and positive buttons.
 */
public class EasyBikeDialog extends Dialog {

    /**
     * requestWindowFeature must run before any content is set, and the constructor guarantees that
     * because build sets the content only after constructing the dialog.
     */
    private EasyBikeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Sets the dialog window's width in pixels. */
    public void setWidth(int width) {
        // Without a window the width is left unchanged.
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            window.setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Both cancel flags start true, so a dialog closes by the back key and by an outside touch
         * unless told otherwise.
         */
        private boolean outsideCancelable = true;
        private boolean cancelable = true;
        private View view;
        private CharSequence title;
        private CharSequence message;
        private CharSequence positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener negativeListener;
        /**
         * Stays 0 unless set, which build treats as keeping the window's default width.
         */
        private float widthRatio;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether a touch outside the dialog closes it. */
        public Builder setOutsideCancelable(boolean outsideCancelable) {
            this.outsideCancelable = outsideCancelable;
            return this;
        }

        /** Whether the back key closes the dialog. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** The dialog's width as a share of the screen's (0 keeps the default). */
        public Builder setWidthRatio(float widthRatio) {
            this.widthRatio = widthRatio;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /** The button under the message; its listener gets the dialog and {@link DialogInterface#BUTTON_POSITIVE}. */
        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /** The button before the positive one; its listener gets the dialog and {@link DialogInterface#BUTTON_NEGATIVE}. */
        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /** The text under the title, as {@link #setMessage}. */
        public Builder setDescription(CharSequence description) {
            return setMessage(description);
        }

        /** Same as {@link #build()}. */
        public EasyBikeDialog create() {
            return build();
        }

        public EasyBikeDialog build() {
            final EasyBikeDialog dialog = new EasyBikeDialog(context);
            // The bare view is used only when it is set and no title or button is set; in that
            // case the message is ignored.
            if (view != null && title == null && positiveText == null && negativeText == null) {
                dialog.setContentView(view);
            } else if (view != null || message != null || positiveText != null || negativeText != null) {
                dialog.setContentView(createMessageView(dialog));
            }
            // Example: a screen 1080 px wide with ratio 0.8 gives a width of 864 px; a ratio of 0
            // or less skips this step.
            if (widthRatio > 0) {
                dialog.setWidth((int) (context.getResources().getDisplayMetrics().widthPixels * widthRatio));
            }
            // The transparent window background lets only the content show; the message layout
            // paints its own white background.
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCancelable(cancelable);
            // An outside touch can close the dialog only if it is also cancelable, so
            // setCancelable(false) turns off both ways of closing.
            dialog.setCanceledOnTouchOutside(cancelable && outsideCancelable);
            return dialog;
        }

        private View createMessageView(final EasyBikeDialog dialog) {
            // 20 dp converted to pixels (60 px at density 3.0) is used for the layout padding, the
            // title's bottom padding and each button's top padding.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, context.getResources().getDisplayMetrics());
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(padding, padding, padding, padding);
            if (title != null) {
                TextView titleView = new TextView(context);
                titleView.setText(title);
                titleView.setTextColor(Color.BLACK);
                titleView.setGravity(Gravity.CENTER);
                titleView.setPadding(0, 0, 0, padding);
                layout.addView(titleView);
            }
            // A view takes the message's place in the layout, so the message is shown only when no
            // view is set.
            if (view != null) {
                layout.addView(view);
            } else {
                TextView messageView = new TextView(context);
                messageView.setText(message);
                messageView.setTextColor(Color.BLACK);
                messageView.setGravity(Gravity.CENTER);
                layout.addView(messageView);
            }
            // The negative button is added first, so it sits above the positive one in the
            // vertical layout.
            addButton(layout, dialog, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE, padding);
            addButton(layout, dialog, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE, padding);
            return layout;
        }

        private void addButton(LinearLayout layout, final EasyBikeDialog dialog, CharSequence text,
                               final DialogInterface.OnClickListener listener, final int which, int padding) {
            // A null text means no button is added for that side.
            if (text == null) {
                return;
            }
            TextView button = new TextView(context);
            button.setText(text);
            button.setGravity(Gravity.CENTER);
            button.setPadding(0, padding, 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When a listener is given the dialog stays open, so the listener must dismiss
                    // it if it should close.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            layout.addView(button);
        }
    }
}
