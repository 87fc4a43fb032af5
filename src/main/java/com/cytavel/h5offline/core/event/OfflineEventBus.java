/*
 * Fans each offline event out to the listeners registered on one shared instance, calling them in
 * turn. Listeners sit in two copy-on-write lists, one held strongly and one through weak
 * references. Every notify method dispatches over a fresh snapshot from listeners(), so a listener
 * added during a dispatch first hears the next event. Some reports become several calls: a
 * download success reaches two callbacks, and a patch result is turned into a status code.
 */
package com.cytavel.h5offline.core.event;

import android.net.Uri;
import android.webkit.WebView;

import com.cytavel.h5offline.core.vo.LocalOfflineInfo;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.core.vo.RemoteOfflineInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the offline events to every listener, on the thread that reports them. A listener added
 * with strong = false is held weakly and leaves once nothing else holds it.
 */
public class OfflineEventBus {

    public static final int STATUS_PATCH_SUCCESS = 1;
    public static final int STATUS_PATCH_FAILED = 2;

    private static final OfflineEventBus INSTANCE = new OfflineEventBus();

    private final List<IOfflineEventListener> strongListeners = new CopyOnWriteArrayList<>();
    private final List<WeakReference<IOfflineEventListener>> weakListeners = new CopyOnWriteArrayList<>();

    public static OfflineEventBus getInstance() {
        return INSTANCE;
    }

    /**
     * Duplicates are kept, so a listener added twice, or once each way, gets every event twice.
     */
    public void addListener(IOfflineEventListener listener, boolean strong) {
        if (strong) {
            strongListeners.add(listener);
        } else {
            weakListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Strong listeners come first, then live weak ones in the order they were added. A cleared
     * reference is removed mid-loop, which the copy-on-write list allows because its iterator
     * walks the copy taken when the loop began.
     */
    private List<IOfflineEventListener> listeners() {
        List<IOfflineEventListener> all = new ArrayList<>(strongListeners);
        for (WeakReference<IOfflineEventListener> ref : weakListeners) {
            IOfflineEventListener listener = ref.get();
            if (listener != null) {
                all.add(listener);
            } else {
                weakListeners.remove(ref);
            }
        }
        return all;
    }

    public void onPageStart(WebView webView, String url, OfflinePackage pkg) {
        for (IOfflineEventListener l : listeners()) l.onPageStart(webView, url, pkg);
    }

    public void onPageFinish(WebView webView, String url, OfflinePackage pkg) {
        for (IOfflineEventListener l : listeners()) l.onPageFinish(webView, url, pkg);
    }

    public void onRequest(Uri uri) {
        for (IOfflineEventListener l : listeners()) l.onRequest(uri);
    }

    public void onResourceMatched(Uri uri, OfflineResource resource) {
        for (IOfflineEventListener l : listeners()) l.onResourceMatched(uri, resource);
    }

    public void onOkHttpRequest(Uri uri) {
        for (IOfflineEventListener l : listeners()) l.onOkHttpRequest(uri);
    }

    public void onInterceptError(String url, Throwable e) {
        for (IOfflineEventListener l : listeners()) l.onInterceptError(url, e);
    }

    public void notifyActivated(List<LocalOfflineInfo> infos) {
        for (IOfflineEventListener l : listeners()) l.onActivate(infos);
    }

    /**
     * For each listener, onDownloadSuccess runs before onDownloadFinish(info, true); a failure
     * calls only onDownloadFinish, so that is the one callback every outcome reaches.
     */
    public void notifyDownloadSuccess(RemoteOfflineInfo info) {
        for (IOfflineEventListener l : listeners()) {
            l.onDownloadSuccess(info);
            l.onDownloadFinish(info, true);
        }
    }

    public void notifyDownloadFailed(RemoteOfflineInfo info) {
        for (IOfflineEventListener l : listeners()) l.onDownloadFinish(info, false);
    }

    public void notifyPatchResult(RemoteOfflineInfo info, boolean success) {
        int status = success ? STATUS_PATCH_SUCCESS : STATUS_PATCH_FAILED;
        // Example: success = false sends status 2, and the second argument is always null here.
        for (IOfflineEventListener l : listeners()) l.onPackageStatus(info.getName(), null, status);
    }
}
