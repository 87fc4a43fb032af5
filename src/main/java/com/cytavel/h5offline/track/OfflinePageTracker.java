package com.cytavel.h5offline.track;

import com.cytavel.h5offline.OfflineConfig;
import com.cytavel.h5offline.OfflineManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports an offline web page's creation, its finish and the HTML it got from a package to the
 * host's event tracker, once OfflineManager has a config.
 */
public class OfflinePageTracker {

    public static void trackPageCreate(String url) {
        track("h5offline_page_create", url);
    }

    public static void trackPageFinish(String url) {
        track("h5offline_page_finish", url);
    }

    public static void trackOfflineHtml(String url) {
        track("h5offline_offline_html", url);
    }

    private static void track(String event, String url) {
        OfflineConfig config = OfflineManager.getConfig();
        if (config == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("url", url);
        config.getEventTracker().track(event, params);
    }
}
