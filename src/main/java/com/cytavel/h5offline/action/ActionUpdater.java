/*
 * Connects the offline module to the action queue's configuration-update step. When the offline
 * feature is enabled, it asks the core OnlineController to download every outdated package, logs
 * the names it activated, and registers an event listener whose handlers all do nothing. The
 * download itself runs on the shared executor, so asyncUpdateConfiguration returns at once.
 */
package com.cytavel.h5offline.action;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.actionqueue.inter.IActionUpdateConfiguration;
import com.cytavel.h5offline.core.OfflineManager;
import com.cytavel.h5offline.core.OnlineController;
import com.cytavel.h5offline.core.event.IOfflineEventListener;
import com.cytavel.h5offline.core.event.OfflineEventBus;
import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import java.util.List;

public class ActionUpdater implements IActionUpdateConfiguration {

    @Override
    public void asyncUpdateConfiguration(Context context) {
        EasyBikeLog.debug("H5Offline","updateOfflinePkg() asyncUpdateConfiguration");
        // When the feature is off, no download starts and no listener is registered.
        if (H5OfflineManager.isEnabled()) {
            requestAllOfflinePackageDownload();
        }
    }


    void requestAllOfflinePackageDownload() {
        EasyBikeLog.debug("H5Offline","requestAllOfflinePackageDownload");
        // A null name list means every valid remote package that is not up to date. If a download
        // is already running, the callback is queued and answered by that run or by the follow-up
        // run it starts.
        OfflineManager.getInstance().getOnlineController().requestDownloadFor(null, new OnlineController.DownloadCallback() {
            @Override
            public void onSuccess(List<RemoteOfflineInfo> lists) {
                // Called on the OfflineManager executor thread, not the caller's. The list holds
                // the packages that were activated and is empty when nothing was outdated.
                if(lists != null && !lists.isEmpty()) {
                    for(RemoteOfflineInfo info:lists) {
                        EasyBikeLog.debug("H5Offline","updateOfflinePkg() onSuccess:"+info.getName());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                // Errors are only printed and nothing is retried from here, though a later call
                // starts a fresh run.
                e.printStackTrace();
            }
        });

        // Registered after the download request, passing false as the second argument where
        // OfflineManager.init passes true; every handler is empty, so events that reach it have no
        // effect.
        OfflineEventBus.getInstance().addListener(new IOfflineEventListener() {
            @Override
            public void onPackageStatus(String name, OfflinePackage pkg, int status) {

            }

            @Override
            public void onRequest(Uri uri) {

            }

            @Override
            public void onIntercept(Uri uri) {

            }

            @Override
            public void onResourceMatched(Uri uri, OfflineResource offlineResource) {

            }

            @Override
            public void onOkHttpRequest(Uri uri) {

            }

            @Override
            public void onResourceServed(Uri uri) {

            }

            @Override
            public void onInterceptError(String url, Throwable e) {

            }

            @Override
            public void onDownloadStart(RemoteOfflineInfo isv) {

            }

            @Override
            public void onDownloadFinish(RemoteOfflineInfo info, boolean success) {

            }

            @Override
            public void onDownloadSuccess(RemoteOfflineInfo isv) {

            }

            @Override
            public void onActivate(List<LocalOfflineInfo> offlineInfos) {

            }

            @Override
            public void onDeactivate(RemoteOfflineInfo isv) {

            }

            @Override
            public void onPageStart(WebView view, String url, OfflinePackage offlinePkg) {

            }

            @Override
            public void onPageFinish(WebView view, String url, OfflinePackage offlinePkg) {

            }
        }, false);
    }
}
