/*
 * Turns bus events into tracker events. Each matched resource or interception error yields one
 * event with the URL, and each activated package yields one event with its name. Download results
 * go through OfflineTracker2 with the name and version.
 */
package com.cytavel.h5offline.track;

import android.net.Uri;

import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.core.event.OfflineEventAdapter;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports served resources, interception errors, downloads and activations to the host's event
 * tracker.
 */
public class OfflineTracker extends OfflineEventAdapter {

    @Override
    public void onResourceMatched(Uri uri, OfflineResource offlineResource) {
        track("h5offline_resource_hit", "url", uri.toString());
    }

    @Override
    public void onInterceptError(String url, Throwable e) {
        track("h5offline_intercept_error", "url", url);
    }

    @Override
    public void onDownloadFinish(RemoteOfflineInfo info, boolean success) {
        // The bus calls onDownloadFinish for both outcomes, so each download yields exactly one of
        // these two events.
        OfflineTracker2.track(success ? "h5offline_download_success" : "h5offline_download_failure", info, null);
    }

    @Override
    public void onActivate(List<LocalOfflineInfo> offlineInfos) {
        for (LocalOfflineInfo info : offlineInfos) {
            track("h5offline_activated", "name", info.getName());
        }
    }

    private static void track(String event, String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        // Needs OfflineManager to hold a config by the time an event arrives.
        OfflineManager.getConfig().getEventTracker().track(event, params);
    }
}
