/*
 * Serves pre-fetched ajax answers to the WebView from files keyed by the request URL. Only
 * shouldInterceptRequest acts; the page lifecycle callbacks do nothing.
 */
package com.cytavel.h5offline.prerequest;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cytavel.h5offline.interceptor.PhInterceptor;
import com.cytavel.h5offline.utils.FileUtils2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Answers a page's GET with what PreRequestHelper fetched for it ahead of time; each answer is used
 * once.
 */
public class PhAjaxInterceptor implements PhInterceptor {

    public PhAjaxInterceptor(Context context) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        if (!"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        // The key is derived from the full URL string, so only a URL identical to the one
        // PreRequestHelper fetched, query included, finds a file.
        File file = PreRequestHelper.fileFor(request.getUrl().toString());
        if (!file.isFile()) {
            return null;
        }
        try {
            byte[] body = FileUtils2.readBytes(file.getAbsolutePath());
            // The file is deleted before the response is built, so a repeat of the same request
            // goes to the network.
            file.delete();
            Map<String, String> headers = new HashMap<>();
            headers.put("Access-Control-Allow-Origin", "*");
            // Always reports 200 JSON in UTF-8, whatever the original answer carried. The
            // allow-origin header lets page scripts from any origin read it.
            return new WebResourceResponse("application/json", "utf-8", 200, "OK", headers, new ByteArrayInputStream(body));
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon, WebViewClient client) {
    }

    @Override
    public void onPageFinished(WebView view, String url, WebViewClient client) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
    }
}
