package com.cytavel.atlas.share;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cytavel.router.HelloRouter;

/**
 * Opens the page of a shared link that the app was started with (the intent's data), once for
 * each link until the share path is reset.
 */
public class ShareLinkManager {
    private static final ShareLinkManager INSTANCE = new ShareLinkManager();

    private String sharePath = "";

    public static ShareLinkManager getInstance() {
        return INSTANCE;
    }

    /** Handles the link of the intent the activity was started with. */
    public void start(Activity activity) {
        handleIntent(activity.getIntent(), activity);
    }

    public void handleIntent(Intent intent, Activity activity) {
        Uri data = intent == null ? null : intent.getData();
        if (data == null || TextUtils.isEmpty(data.getPath()) || data.toString().equals(sharePath)) {
            return;
        }
        sharePath = data.toString();
        HelloRouter.openPath(activity, sharePath);
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }
}
