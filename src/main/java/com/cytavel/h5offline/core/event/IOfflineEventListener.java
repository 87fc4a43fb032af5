/*
 * A callback contract for offline-package events: package downloads, activation and status,
 * WebView page start and finish, and steps of single requests. Every method is abstract, so a
 * listener that wants only a few extends OfflineEventAdapter.
 */
package com.cytavel.h5offline.core.event;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.util.List;

/**
 * What OfflineEventBus tells its listeners: package updates, WebView pages and their requests.
 */
public interface IOfflineEventListener {

    /**
     * A package changed state; status is one of OfflineEventBus.STATUS_*.
     */
    void onPackageStatus(String name, OfflinePackage pkg, int status);

    void onRequest(Uri uri);

    void onIntercept(Uri uri);

    void onResourceMatched(Uri uri, OfflineResource offlineResource);

    void onOkHttpRequest(Uri uri);

    void onResourceServed(Uri uri);

    /**
     * Takes the URL as a String, unlike the Uri of the other request callbacks.
     */
    void onInterceptError(String url, Throwable e);

    void onDownloadStart(RemoteOfflineInfo info);

    /**
     * Reports either outcome through success, apart from onDownloadSuccess.
     */
    void onDownloadFinish(RemoteOfflineInfo info, boolean success);

    void onDownloadSuccess(RemoteOfflineInfo info);

    void onActivate(List<LocalOfflineInfo> offlineInfos);

    void onDeactivate(RemoteOfflineInfo info);

    /**
     * DebugListener treats a null offlinePkg as a page with no package.
     */
    void onPageStart(WebView view, String url, OfflinePackage offlinePkg);

    void onPageFinish(WebView view, String url, OfflinePackage offlinePkg);
}
