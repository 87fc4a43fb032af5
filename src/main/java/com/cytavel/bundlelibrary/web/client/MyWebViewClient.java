/*
 * Forwards the WebView's page-start and page-finish callbacks to one optional WebClientListener
 * and leaves out the favicon. The default WebViewClient handling runs first.
 */
package com.cytavel.bundlelibrary.web.client;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The app's WebViewClient: tells the page's listener when a page starts and finishes loading.
 */
public class MyWebViewClient extends WebViewClient {

    /**
     * Holds at most one listener: setting it again replaces the old one, and setting null stops
     * forwarding.
     */
    private WebClientListener webClientListener;

    public void setWebClientListener(WebClientListener webClientListener) {
        this.webClientListener = webClientListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // With no listener set, the callbacks do only the default handling.
        if (webClientListener != null) {
            webClientListener.onPageStarted(view, url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webClientListener != null) {
            webClientListener.onPageFinished(view, url);
        }
    }

    /**
     * BaseWebFragment sets one of these so that its title bar can be filled when a page finishes.
     */
    public interface WebClientListener {
        void onPageStarted(WebView view, String url);

        void onPageFinished(WebView view, String url);
    }
}
