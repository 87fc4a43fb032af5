/*
 * Process-wide entry point for offline page loading. The single instance owns the local package
 * controller, the online controller built on it and the matching policy, and resolve uses them to
 * answer a request with a local resource or null. Creating the instance runs the controller's
 * setup synchronously, registers the WebView registry's listener and starts an asynchronous remote
 * refresh.
 */
package com.cytavel.h5offline.core;

import android.net.Uri;

import com.cytavel.h5offline.core.policy.IOfflinePolicy;
import com.cytavel.h5offline.core.policy.OfflinePolicyImpl;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.OfflineRequest;
import com.cytavel.h5offline.core.vo.OfflineResource;

public class OfflineManager {

    private final OfflineController offlineController;
    private final OnlineController onlineController;
    private final IOfflinePolicy offlinePolicy;

    /**
     * volatile, together with the double-checked lock in getInstance, makes a thread see a fully
     * built instance and ensures only one is created.
     */
    private static volatile OfflineManager instance;

    public static OfflineManager getInstance() {
        if (instance == null) {
            synchronized (OfflineManager.class) {
                if (instance == null) {
                    instance = new OfflineManager();
                }
            }
        }
        return instance;
    }

    private OfflineManager() {
        this.offlineController = new OfflineController();
        this.onlineController = new OnlineController(offlineController);
        this.offlinePolicy = new OfflinePolicyImpl(offlineController);
        getWebViewRegistry().registerListener();
        onlineController.refreshAsync();
    }

    /**
     * Returns null when the policy finds no match or the matched package is not available.
     */
    public OfflineResource resolve(Uri uri) {
        OfflineRequest request = offlinePolicy.match(uri);
        if (request.isMatched() && isAvailable(request.getOfflinePackage())) {
            return offlinePolicy.load(request);
        }
        return null;
    }

    public IOfflinePolicy getOfflinePolicy() {
        return offlinePolicy;
    }

    public OnlineController getOnlineController() {
        return onlineController;
    }

    public WebViewOfflineRegistry getWebViewRegistry() {
        return WebViewOfflineRegistry.getInstance();
    }

    public OfflineController getOfflineController() {
        return offlineController;
    }

    /**
     * A null package counts as unavailable; otherwise the online controller decides.
     */
    private boolean isAvailable(OfflinePackage offlinePkg) {
        if (offlinePkg == null) return false;

        if (onlineController.isOfflineAvailable(offlinePkg)) {
            return true;
        }
        return false;
    }
}
