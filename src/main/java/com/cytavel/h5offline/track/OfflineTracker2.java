/*
 * Records the steps of a package update as tracker events, each carrying the package's name and
 * version. Download and patch failures also add a reason.
 */
package com.cytavel.h5offline.track;

import com.cytavel.h5offline.IEventTracker;
import com.cytavel.h5offline.OfflineManager;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the steps of a package update (download, patch, unzip) to the host's event tracker.
 */
public class OfflineTracker2 {

    public static void trackUnzipSuccess(RemoteOfflineInfo info) {
        track("h5offline_unzip_success", info, null);
    }

    public static void trackUnzipFailed(RemoteOfflineInfo info) {
        track("h5offline_unzip_failed", info, null);
    }

    public static void trackFinished(RemoteOfflineInfo info) {
        track("h5offline_update_finished", info, null);
    }

    public static void trackDownloadFailed(RemoteOfflineInfo info, String reason) {
        track("h5offline_download_failed", info, reason);
    }

    public static void trackPatchSuccess(RemoteOfflineInfo info) {
        track("h5offline_patch_success", info, null);
    }

    public static void trackPatchFailed(RemoteOfflineInfo info, String reason) {
        track("h5offline_patch_failed", info, reason);
    }

    /**
     * Shared with OfflineTracker in the same package. A null reason leaves the key out rather than
     * sending an empty value, and the config and its tracker must already be set.
     */
    static void track(String event, RemoteOfflineInfo info, String reason) {
        IEventTracker tracker = OfflineManager.getConfig().getEventTracker();
        Map<String, String> params = new HashMap<>();
        params.put("name", info.getName());
        params.put("version", info.getVersion());
        if (reason != null) {
            params.put("reason", reason);
        }
        tracker.track(event, params);
    }
}
