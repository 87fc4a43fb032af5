// Stand-in for the screen on which Pangle's (CSJ) SDK plays a video ad, an ad network that can't be reached here: a dialog with the creative's title and a close button; the video "plays" for PLAY_MILLIS.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.TextView;

class AdScreen {

    static final long PLAY_MILLIS = 3000;

    interface Events {
        void onShow();

        void onClick();

        void onComplete();

        void onClose(boolean completed);
    }

    private boolean completed;

    /** Shows the ad over the activity and reports its events. */
    void show(Activity activity, String title, Events events) {
        Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView creative = new TextView(activity);
        creative.setText(title);
        creative.setOnClickListener(v -> events.onClick());
        TextView close = new TextView(activity);
        close.setText("close");
        close.setContentDescription("close");
        close.setOnClickListener(v -> dialog.dismiss());
        root.addView(creative);
        root.addView(close);
        dialog.setContentView(root);
        Runnable finish = () -> {
            completed = true;
            events.onComplete();
        };
        dialog.setOnShowListener(d -> {
            events.onShow();
            TTAdSdk.MAIN.postDelayed(finish, PLAY_MILLIS);
        });
        dialog.setOnDismissListener(d -> {
            TTAdSdk.MAIN.removeCallbacks(finish);
            events.onClose(completed);
        });
        dialog.show();
    }
}
