/*
 * An OfflineEventAdapter that writes some offline-package events as debug lines under the tag
 * H5Offline. Each override builds a message and hands it to log, which checks OfflineDebug.enabled
 * on every call, so logging follows the flag at run time. Events not overridden keep the adapter's
 * empty handling.
 */
package com.cytavel.h5offline;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.event.OfflineEventAdapter;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.h5offline.utils.OfflineDebug;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import java.util.List;

/**
 * Logs the offline events while OfflineDebug is on.
 */
class DebugListener extends OfflineEventAdapter {

    private static final String TAG = "H5Offline";

    private static void log(String msg) {
        // Messages are built before this check, so the string work happens even when logging is
        // off.
        if (OfflineDebug.enabled) {
            EasyBikeLog.debug(TAG, msg);
        }
    }

    @Override
    public void onPackageStatus(String name, OfflinePackage pkg, int status) {
        log("package " + name + " status=" + status);
    }

    @Override
    public void onResourceMatched(Uri uri, OfflineResource offlineResource) {
        log("served from package: " + uri);
    }

    @Override
    public void onOkHttpRequest(Uri uri) {
        log("fetched for package page: " + uri);
    }

    @Override
    public void onInterceptError(String url, Throwable e) {
        log("intercept error " + url + ": " + e);
    }

    @Override
    public void onDownloadFinish(RemoteOfflineInfo info, boolean success) {
        // Logged on failure too, as in "download a@2 success=false".
        log("download " + info.getName() + "@" + info.getVersion() + " success=" + success);
    }

    @Override
    public void onActivate(List<LocalOfflineInfo> offlineInfos) {
        // One line per activated package; an empty list logs nothing.
        for (LocalOfflineInfo info : offlineInfos) {
            log("activated " + info.getName() + "@" + info.getVersion());
        }
    }

    @Override
    public void onPageStart(WebView view, String url, OfflinePackage offlinePkg) {
        // A page with no package logs "package=null".
        log("page start " + url + " package=" + (offlinePkg == null ? null : offlinePkg.getInfo().getName()));
    }
}
