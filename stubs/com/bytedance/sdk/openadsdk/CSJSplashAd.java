// Stand-in for Pangle's (CSJ) splash ad, an ad network that can't be reached here: a view with the creative's title and a skip button; it reports show when attached, click, and close (1 skipped, 2 count-down over).
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CSJSplashAd {

    static final long COUNT_DOWN_MILLIS = 5000;

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }

    private final LinearLayout view;
    private SplashAdListener listener;
    private boolean closed;

    CSJSplashAd(Context context, String title) {
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView creative = new TextView(context);
        creative.setText(title);
        creative.setOnClickListener(v -> {
            if (listener != null) listener.onSplashAdClick(this);
        });
        TextView skip = new TextView(context);
        skip.setText("skip");
        skip.setContentDescription("skip");
        skip.setOnClickListener(v -> close(1));
        view.addView(creative);
        view.addView(skip);
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (listener != null) listener.onSplashAdShow(CSJSplashAd.this);
                TTAdSdk.MAIN.postDelayed(() -> close(2), COUNT_DOWN_MILLIS);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void close(int type) {
        if (closed) return;
        closed = true;
        if (listener != null) listener.onSplashAdClose(this, type);
    }

    public View getSplashView() {
        return view;
    }

    public void setSplashAdListener(SplashAdListener listener) {
        this.listener = listener;
    }
}
