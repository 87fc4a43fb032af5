package com.cytavel.h5offline.interceptor;

import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A plug-in of the offline web page: sees its page start, progress and finish and may answer its
 * requests before the offline package does.
 */
public interface PhInterceptor {

    void onPageStarted(WebView view, String url, Bitmap favicon, WebViewClient client);

    void onPageFinished(WebView view, String url, WebViewClient client);

    /**
     * A response for the request, or null to leave it to the next step.
     */
    WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request);

    void onProgressChanged(WebView view, int newProgress);
}
