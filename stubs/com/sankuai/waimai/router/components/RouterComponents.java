// Stand-in for WMRouter (com.sankuai.waimai.router), which no registry serves: pluggable parts.
package com.sankuai.waimai.router.components;

import android.content.Intent;

import com.sankuai.waimai.router.core.UriRequest;
import com.sankuai.waimai.router.core.UriResult;

/** Holds the launcher that starts routed Activities. */
public final class RouterComponents {
    private static ActivityLauncher activityLauncher;

    private RouterComponents() {
    }

    public static void setActivityLauncher(ActivityLauncher launcher) {
        activityLauncher = launcher;
    }

    /** Without a launcher set, the request's context starts the Intent as it is. */
    public static int startActivity(UriRequest request, Intent intent) {
        if (activityLauncher != null) {
            return activityLauncher.startActivity(request, intent);
        }
        request.getContext().startActivity(intent);
        return UriResult.CODE_SUCCESS;
    }
}
