/*
 * Keeps the remote package list and drives package downloads. The last fetched list is cached in
 * latest.info in the version dir and reloaded at construction, so isOfflineAvailable can answer
 * before any network call. requestDownloadFor queues callbacks and starts at most one download
 * task at a time on the executor of com.cytavel.h5offline.OfflineManager, which must already be
 * initialised. That task fetches the list, saves it, syncs the OfflineController, downloads and
 * activates outdated packages and notifies the queue. Download and refresh tasks are serialised on
 * lock, while the downloading flag and saveLatestConfig use the instance monitor.
 */
package com.cytavel.h5offline.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.h5offline.core.remote.service.IOfflineService;
import com.cytavel.h5offline.core.remote.service.PageConfig;
import com.cytavel.h5offline.core.remote.service.RemoteOfflineService;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.utils.FileUtils2;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OnlineController {

    private static final String SP_NAME = "h5offline";
    private static final String PAGE_CONFIGS_KEY = "list_page_configs";
    private final OfflineController listener;
    private final String latestInfoPath;
    private final IOfflineService service;
    /**
     * Never null once the constructor returns: a missing or unreadable file yields an empty list.
     */
    private volatile RemoteOfflineList latestConfig;
    private volatile boolean downloading = false;
    /**
     * Copy-on-write, so the notify loops can remove entries while iterating a snapshot, and
     * callbacks added meanwhile are left for the next run.
     */
    private List<DownloadCallback> callbacks = new CopyOnWriteArrayList<>();
    private Object lock = new Object();

    public OnlineController(OfflineController listener) {
        this.listener = listener;
        File srcFile = new File(OfflinePaths.getVersionDir(), "latest.info");
        latestInfoPath = srcFile.getAbsolutePath();
        service = new RemoteOfflineService();
        loadLatestConfig();
    }

    private void loadLatestConfig() {
        File srcFile = new File(latestInfoPath);
        if (srcFile.exists()) {
            try {
                String json = FileUtils2.readString(new FileInputStream(srcFile), true);
                latestConfig = RemoteOfflineList.parse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (latestConfig == null) {
            latestConfig = new RemoteOfflineList();
        }
    }

    /**
     * With no callback, this only starts a run when none is in progress; otherwise it returns at
     * once.
     */
    public void requestDownload() {
        requestDownloadWithCallback((DownloadCallback) null);
    }

    public void refreshAsync() {
        com.cytavel.h5offline.OfflineManager.getExecutor().execute(() -> refreshLocked());
    }

    /**
     * Fetches and syncs the list under lock, but the page-config request is handed back to the
     * executor and runs outside the lock.
     */
    private void refreshLocked() {
        synchronized (lock) {
            RemoteOfflineList config = fetchRemoteConfig();
            prefetchPageConfigs(config);
        }
    }

    /**
     * @deprecated 不要使用了
     */
    @Deprecated
    public void requestDownloadWithCallback(DownloadCallback callback) {
        requestDownloadFor(null, callback);
    }

    public synchronized void requestDownloadFor(List<String> names, DownloadCallback callback) {
        EasyBikeLog.debug("H5Offline","requestDownload");
        // The callback is queued before the busy check, so a call made during a run is still
        // answered, either by that run's notify loop or by the follow-up run started in finally.
        if (callback != null) {
            callbacks.add(callback);
        }
        if (downloading) {
            return;
        }
        downloading = true;
        com.cytavel.h5offline.OfflineManager.getExecutor().execute(() -> downloadPackages(names));
    }

    private void downloadPackages(List<String> names) {
        synchronized (lock) {
            try {
                RemoteOfflineList remoteOfflineList = fetchRemoteConfig();
                // A failed fetch becomes an exception, so every queued callback goes through
                // onError.
                if (remoteOfflineList == null) {
                    throw new Exception("getRemoteOfflineInfo failed");
                }
                List<RemoteOfflineInfo> remoteInfos = remoteOfflineList.remoteInfos;
                List<RemoteOfflineInfo> needUpdates = filterDownloadable(names, remoteInfos);
                if (needUpdates.size() > 0) {
                    OfflineDownloader downloader = new OfflineDownloader(listener);
                    List<LocalOfflineInfo> activateds = downloader.downloadAll(needUpdates);
                    // Activation receives only what downloadAll returned: if needUpdates holds a
                    // and b and only a comes back, a is activated and the callbacks get [a].
                    listener.activate(activateds);
                    List<RemoteOfflineInfo> downloadeds = new ArrayList<>(needUpdates.size());
                    for (LocalOfflineInfo activated : activateds) {
                        for (RemoteOfflineInfo remote : needUpdates) {
                            if (TextUtils.equals(activated.getName(), remote.getName())) {
                                downloadeds.add(remote);
                            }
                        }
                    }
                    // Success reports only the packages that were activated.
                    notifySuccess(downloadeds);
                } else {
                    // When nothing is outdated, callbacks receive the empty filtered list.
                    notifySuccess(needUpdates);
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Every queued callback gets onError and leaves the queue. Callbacks queued after
                // notification are served by a new run started in finally.
                for (DownloadCallback c : callbacks) {
                    callbacks.remove(c);
                    c.onError(e);
                }
            } finally {
                // Clearing the flag and checking the queue under the monitor that
                // requestDownloadFor also holds means a callback added during the run is either
                // seen here or starts its own run. The follow-up run reuses this run's names.
                synchronized (this) {
                    downloading = false;
                    if (!callbacks.isEmpty()) {
                        requestDownloadFor(names, null);
                    }
                }
            }
        }
    }


    private void onDownloadFinished(List<RemoteOfflineInfo> downloadeds) {
    }

    private void notifySuccess(List<RemoteOfflineInfo> needUpdates) {
        for (DownloadCallback c : callbacks) {
            callbacks.remove(c);
            c.onSuccess(needUpdates);
        }
    }


    private RemoteOfflineList fetchRemoteConfig() {
        RemoteOfflineList remoteOfflineList = null;
        try {
            // Failures are swallowed and yield null. A non-null list is saved before the
            // OfflineController is synced with it.
            remoteOfflineList = service.fetchConfig();
            if (remoteOfflineList != null) {
                saveLatestConfig(remoteOfflineList);
                listener.syncWithRemote(remoteOfflineList);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return remoteOfflineList;
    }

    private void prefetchPageConfigs(RemoteOfflineList remoteOfflineList) {
        if (remoteOfflineList == null || remoteOfflineList.remoteInfos == null || remoteOfflineList.remoteInfos.isEmpty()) {
            return;
        }
        List<String> keys = new ArrayList<>();
        for (RemoteOfflineInfo remoteInfo : remoteOfflineList.remoteInfos) {
            keys.add(remoteInfo.getName());
        }

        // Runs as a separate executor task, so the download or refresh that called this does not
        // wait for the page-config request.
        com.cytavel.h5offline.OfflineManager.getExecutor().execute(() -> persistPageConfigs(keys));

    }

    private void persistPageConfigs(List<String> keys) {
        List<PageConfig> pageConfigs = service.fetchPageConfigs(keys);
        if (com.cytavel.h5offline.OfflineContextHolder.getContext() == null) {
            return;
        }
        SharedPreferences preferences = com.cytavel.h5offline.OfflineContextHolder.getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (preferences == null) {
            return;
        }

        String json = GsonUtils.toJson(pageConfigs);
        // Each refresh overwrites the whole stored list under one key.
        preferences.edit().putString(PAGE_CONFIGS_KEY, json).apply();
        EasyBikeLog.debug("H5Offline","SP save :"+json);
    }

    private List<RemoteOfflineInfo> filterDownloadable(List<String> names, List<RemoteOfflineInfo> remoteInfos) {
        List<RemoteOfflineInfo> downloadables = new ArrayList<>(remoteInfos.size());
        for (RemoteOfflineInfo remote : remoteInfos) {
            // A null or empty names list selects every remote package; names [a] with remotes a
            // and b keeps only a, and only if it is valid and not up to date.
            if (names == null || names.isEmpty() || names.contains(remote.getName())) {
                if (remote.isValid() && !listener.isUpToDate(remote)) {
                    downloadables.add(remote);
                }
            }
        }
        return downloadables;
    }

    public boolean isOfflineAvailable(OfflinePackage offlinePackage) {
        // Checks the cached list, not a fresh fetch. The first entry with the same name decides,
        // and a package absent from the list counts as unavailable.
        for (RemoteOfflineInfo isv : latestConfig.remoteInfos) {
            if (TextUtils.equals(isv.getName(), offlinePackage.getInfo().getName())) {
                return isv.isValid() && listener.isUpToDate(isv);
            }
        }
        return false;
    }

    private synchronized void saveLatestConfig(RemoteOfflineList remoteOfflineList) {
        // Writes only when the content changed; an empty JSON string leaves both the file and
        // memory as they were.
        if (latestConfig == null || !latestConfig.contentEquals(remoteOfflineList)) {
            String json = remoteOfflineList.toJson();
            if (!TextUtils.isEmpty(json)) {
                FileUtils2.writeString(json, latestInfoPath);
                latestConfig = remoteOfflineList;
            }
        }
    }

    public interface DownloadCallback {
        void onSuccess(List<RemoteOfflineInfo> downloads);

        void onError(Throwable e);
    }

}
