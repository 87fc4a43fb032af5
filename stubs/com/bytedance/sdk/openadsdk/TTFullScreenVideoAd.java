// Stand-in for Pangle's (CSJ) full-screen video ad, an ad network that can't be reached here: shown on AdScreen, it reports show, bar click, completion, skip (closed before the end) and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final String title;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String title) {
        this.title = title;
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        new AdScreen().show(activity, title, new AdScreen.Events() {
            @Override
            public void onShow() {
                if (listener != null) listener.onAdShow();
            }

            @Override
            public void onClick() {
                if (listener != null) listener.onAdVideoBarClick();
            }

            @Override
            public void onComplete() {
                if (listener != null) listener.onVideoComplete();
            }

            @Override
            public void onClose(boolean completed) {
                if (listener == null) return;
                if (!completed) listener.onSkippedVideo();
                listener.onAdClose();
            }
        });
    }
}
