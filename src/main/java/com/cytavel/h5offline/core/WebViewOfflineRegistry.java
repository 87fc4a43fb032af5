/*
 * Remembers, for each WebView, the offline package it last showed. It is fed by page-start and
 * resource-hit events from the event bus once registerListener has been called.
 */
package com.cytavel.h5offline.core;

import android.webkit.WebView;

import com.cytavel.h5offline.core.event.IOfflineEventListener;
import com.cytavel.h5offline.core.event.OfflineEventAdapter;
import com.cytavel.h5offline.core.event.OfflineEventBus;
import com.cytavel.h5offline.core.vo.OfflinePackage;

import java.util.Map;
import java.util.WeakHashMap;

public class WebViewOfflineRegistry {

    public static final WebViewOfflineRegistry INSTANCE = new WebViewOfflineRegistry();

    // WebView → OfflinePkg
    private Map<WebView, OfflinePackage> webViewInfoMap = new WeakHashMap<>();

    /**
     * A page start replaces any earlier entry. A resource hit also records its package, so a later
     * hit overwrites the page's package.
     */
    private IOfflineEventListener listener = new OfflineEventAdapter() {
        @Override
        public void onOfflinePageStart(WebView webView, String url, OfflinePackage pkg) {
            webViewInfoMap.remove(webView);
            webViewInfoMap.put(webView, pkg);
        }

        @Override
        public void onOfflineResourceHit(WebView webView, String url, OfflinePackage pkg) {
            webViewInfoMap.put(webView, pkg);
        }

        @Override
        public void onOfflineEvent(String url, OfflinePackage pkg, int code) {
        }
    };

    private WebViewOfflineRegistry() {
    }

    final static WebViewOfflineRegistry getInstance() {
        return INSTANCE;
    }

    /**
     * OfflineManager calls this when its instance is created.
     */
    public void registerListener() {
        OfflineEventBus.getInstance().addListener(listener, false);
    }

    /**
     * False for a WebView that was never reported or whose entry is gone. WeakHashMap keys do not
     * keep a WebView alive.
     */
    public boolean hasOfflineInfo(WebView wv) {
        return webViewInfoMap.get(wv) != null;
    }
}
