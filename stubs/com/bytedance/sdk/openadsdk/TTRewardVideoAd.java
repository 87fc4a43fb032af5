// Stand-in for Pangle's (CSJ) reward video ad, an ad network that can't be reached here: shown on AdScreen, it reports show, bar click, and once the video has played the reward (verified, with the media extra as extra info), then skip (closed before the end) and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();
    }

    private final String title;
    private final String mediaExtra;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String title, String mediaExtra) {
        this.title = title;
        this.mediaExtra = mediaExtra;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(Object listener) {
    }

    /** 4: the ad opens a landing page. */
    public int getInteractionType() {
        return 4;
    }

    public void showRewardVideoAd(Activity activity) {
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
                if (listener == null) return;
                listener.onVideoComplete();
                listener.onRewardVerify(true, 1, title, 0, "");
                Bundle extra = new Bundle();
                extra.putString("mediaExtra", mediaExtra);
                listener.onRewardArrived(true, 0, extra);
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
