// Stand-in for Tencent's GDT (YLH) reward video ad, an ad network that can't be reached here: loads the ad the run supplied for the placement (else "no ad", 5004); shown, it is a dialog with the creative's title and a close button, and after PLAY_MILLIS the video completes and the reward comes (with the verification's custom data as "extra").
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class RewardVideoAD {

    static final long PLAY_MILLIS = 3000;

    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private ServerSideVerificationOptions options;
    private String title;
    private boolean valid;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.options = options;
    }

    public void loadAD() {
        main.post(() -> {
            title = GDTAdSdk.supplied(posId);
            if (title == null) {
                listener.onError(new AdError(5004, "no ad"));
                return;
            }
            valid = true;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    /** Loaded and not shown yet. */
    public boolean isValid() {
        return valid;
    }

    public void showAD() {
        valid = false;
        Dialog dialog = new Dialog((Activity) context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView creative = new TextView(context);
        creative.setText(title);
        creative.setOnClickListener(v -> listener.onADClick());
        TextView close = new TextView(context);
        close.setText("close");
        close.setContentDescription("close");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(creative);
        root.addView(close);
        dialog.setContentView(root);
        Runnable finish = () -> {
            listener.onVideoComplete();
            Map<String, Object> reward = new HashMap<>();
            reward.put("transId", posId + "-" + System.currentTimeMillis());
            if (options != null) reward.put("extra", options.getCustomData());
            listener.onReward(reward);
        };
        dialog.setOnShowListener(d -> {
            listener.onADShow();
            listener.onADExpose();
            main.postDelayed(finish, PLAY_MILLIS);
        });
        dialog.setOnDismissListener(d -> {
            main.removeCallbacks(finish);
            listener.onADClose();
        });
        dialog.show();
    }
}
