/*
 * A base listener whose IOfflineEventListener methods all do nothing, except two that forward to
 * hooks of its own: onPackageStatus to onOfflineEvent and onPageStart to onOfflinePageStart. A
 * subclass may override either the interface method or the hook; overriding the interface method
 * without calling super means the hook is no longer reached, as in DebugListener.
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
 * A listener that ignores every event; subclasses override what they need, or the offline hooks:
 * a page start comes to onOfflinePageStart and a package status to onOfflineEvent.
 */
public abstract class OfflineEventAdapter implements IOfflineEventListener {

    public void onOfflinePageStart(WebView webView, String url, OfflinePackage pkg) {
    }

    /**
     * No method here calls this hook, so it runs only when other code calls it directly.
     */
    public void onOfflineResourceHit(WebView webView, String url, OfflinePackage pkg) {
    }

    public void onOfflineEvent(String url, OfflinePackage pkg, int code) {
    }

    @Override
    public void onPackageStatus(String name, OfflinePackage pkg, int status) {
        // The package name goes into the hook's url parameter and status into its code.
        onOfflineEvent(name, pkg, status);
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
    public void onDownloadStart(RemoteOfflineInfo info) {
    }

    @Override
    public void onDownloadFinish(RemoteOfflineInfo info, boolean success) {
    }

    @Override
    public void onDownloadSuccess(RemoteOfflineInfo info) {
    }

    @Override
    public void onActivate(List<LocalOfflineInfo> offlineInfos) {
    }

    @Override
    public void onDeactivate(RemoteOfflineInfo info) {
    }

    @Override
    public void onPageStart(WebView view, String url, OfflinePackage offlinePkg) {
        // Forwarded unchanged; onPageFinish has no matching hook.
        onOfflinePageStart(view, url, offlinePkg);
    }

    @Override
    public void onPageFinish(WebView view, String url, OfflinePackage offlinePkg) {
    }
}
