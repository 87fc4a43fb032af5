package com.cytavel.bundlelibrary.business.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog showing a given view on a clear background, built with {@link Builder}.
 */
public class EasyBikeDialog extends Dialog {

    private EasyBikeDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Sets the dialog window's width in pixels. */
    public void setWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = width;
            window.setAttributes(params);
        }
    }

    public static class Builder {
        private final Context context;
        private boolean outsideCancelable = true;
        private View view;

        public Builder(Context context) {
            this.context = context;
        }

        /** Whether a touch outside the dialog closes it. */
        public Builder setOutsideCancelable(boolean outsideCancelable) {
            this.outsideCancelable = outsideCancelable;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public EasyBikeDialog build() {
            EasyBikeDialog dialog = new EasyBikeDialog(context);
            if (view != null) {
                dialog.setContentView(view);
            }
            if (dialog.getWindow() != null) {
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            dialog.setCanceledOnTouchOutside(outsideCancelable);
            return dialog;
        }
    }
}
