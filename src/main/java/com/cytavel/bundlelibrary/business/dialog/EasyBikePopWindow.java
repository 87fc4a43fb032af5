/*
 * Applies each builder setting straight to a popup window that the builder creates in its
 * constructor, with a transparent background already set. create returns that same instance, so
 * calling create twice gives the same window, and setters called after create still change it.
 */
package com.cytavel.bundlelibrary.business.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A popup window showing a given view, built with {@link PopupWindowBuilder}.
 */
public class EasyBikePopWindow extends PopupWindow {

    private EasyBikePopWindow(Context context) {
        super(context);
    }

    public static class PopupWindowBuilder {
        private final EasyBikePopWindow window;

        public PopupWindowBuilder(Context context) {
            window = new EasyBikePopWindow(context);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }

        /** Width and height in pixels or as ViewGroup.LayoutParams constants. */
        public PopupWindowBuilder size(int width, int height) {
            window.setWidth(width);
            window.setHeight(height);
            return this;
        }

        public PopupWindowBuilder setView(View view) {
            window.setContentView(view);
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            window.setFocusable(focusable);
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            window.setOutsideTouchable(touchable);
            return this;
        }

        public PopupWindowBuilder setOnDismissListener(PopupWindow.OnDismissListener listener) {
            window.setOnDismissListener(listener);
            return this;
        }

        /**
         * Does not build anything; every setting was already applied to the window.
         */
        public EasyBikePopWindow create() {
            return window;
        }
    }
}
