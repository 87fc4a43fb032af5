// Stand-in for Tencent's GDT (YLH) splash ad, an ad network that can't be reached here: fetching loads the ad the run supplied for the placement (else "no ad", 5004); shown in a container it is a view with the creative's title and a skip button, reporting present, exposure, click and dismiss.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

public class SplashAD {

    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private String title;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAdOnly() {
        main.post(() -> {
            title = GDTAdSdk.supplied(posId);
            if (title == null) {
                listener.onNoAD(new AdError(5004, "no ad"));
            } else {
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        });
    }

    public void fetchFullScreenAdOnly() {
        fetchAdOnly();
    }

    public void showAd(ViewGroup container) {
        if (title == null) {
            listener.onNoAD(new AdError(4014, "ad not loaded"));
            return;
        }
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        TextView creative = new TextView(activity);
        creative.setText(title);
        creative.setOnClickListener(v -> listener.onADClicked());
        TextView skip = new TextView(activity);
        skip.setText("skip");
        skip.setContentDescription("skip");
        skip.setOnClickListener(v -> {
            container.removeView(view);
            listener.onADDismissed();
        });
        view.addView(creative);
        view.addView(skip);
        container.addView(view);
        listener.onADPresent();
        listener.onADExposure();
    }

    public void showFullScreenAd(ViewGroup container) {
        showAd(container);
    }
}
