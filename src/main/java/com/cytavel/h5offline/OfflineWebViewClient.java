/*
 * Connects a WebView to the offline cache: the host forwards page start, page finish and resource
 * requests here. onPageStart picks the offline package for the page and reads a forceH5 flag;
 * interceptRequest2 then serves a matching offline resource, or, when a package is current, an
 * HTML or image response streamed through UriInputStream, possibly with a WebP parameter appended.
 * Returning null lets the WebView load normally. Page state is volatile so that interception, from
 * whatever thread calls it, sees what onPageStart wrote, and the package fallback depends on
 * onPageStart having run for the current page.
 */
package com.cytavel.h5offline;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.blankj.utilcode.util.GsonUtils;
import com.cytavel.bundlelibrary.phWeb.model.WebpConfigModel;
import com.cytavel.h5offline.core.event.OfflineEventBus;
import com.cytavel.h5offline.core.vo.OfflinePackage;
import com.cytavel.h5offline.core.vo.OfflineResource;
import com.cytavel.h5offline.track.TrackInfo;
import com.cytavel.h5offline.utils.FileHashUtils;
import com.cytavel.h5offline.utils.ResponseInputStream;
import com.cytavel.h5offline.utils.UriInputStream;
import com.cytavel.publicbundle.logger.EasyBikeLog;

import java.io.IOException;
import java.io.InputStream;

public class OfflineWebViewClient {
    private static final String CHARSET = "utf-8";
    /**
     * Both flags are read from OfflineEnv once, at construction, so later changes to the
     * environment do not reach an existing instance.
     */
    private final boolean webpEnabled;
    private final boolean imageOptimizeEnabled;
    private volatile OfflinePackage currentResource;
    private volatile TrackInfo trackInfo;
    private volatile boolean forceH5;
    private boolean webpAllowed;
    private String url = "";
    private WebpConfigModel webpConfig;

    public OfflineWebViewClient(WebView webView, boolean webpAllowed) {
        webpEnabled = OfflineEnv.current.isWebpEnabled();
        imageOptimizeEnabled = OfflineEnv.current.isImageOptimizeEnabled();
        webView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                if (OfflineWebViewClient.this.trackInfo != null) {
                    OfflineWebViewClient.this.trackInfo = null;
                }
            }
        });
        this.webpAllowed = webpAllowed;
        // toWebpUri treats a null config as WebP disabled and returns URIs unchanged.
        webpConfig = loadWebpConfig();
        url = webView.getUrl();
    }

    public OfflineWebViewClient(WebView webView) {
        this(webView, false);
    }

    public OfflinePackage getCurrentResource() {
        return currentResource;
    }

    public void onPageStart(WebView webView, String url) {
        EasyBikeLog.debug("H5Offline","onPageStart url="+url);
        try {
            if (OfflineManager.isInitialized()) {
                // Resets on every page so a previous page's forceH5 does not carry over. The
                // package is looked up and announced before the flag is parsed, so the start event
                // fires even for forced pages.
                forceH5 = false;
                currentResource = com.cytavel.h5offline.core.OfflineManager.getInstance().getOfflinePolicy().getOfflinePkg(url);
                OfflineEventBus.getInstance().onPageStart(webView, url, currentResource);
                String forceH5 = Uri.parse(url).getQueryParameter("forceH5");
                EasyBikeLog.debug("H5Offline","onPageStart forceH5="+forceH5);
                // Any non-empty value counts: ?forceH5=0 still sends every request to the network
                // until the next page start. A URL whose query cannot be read throws here and is
                // only logged, leaving the flag false.
                if (!TextUtils.isEmpty(forceH5)) {
                    this.forceH5 = true;
                }
            }
        } catch (Throwable t) {
            EasyBikeLog.warn("H5Offline","",t);
        }
    }

    public void onPageFinish2(WebView webView, String url) {
        EasyBikeLog.debug("H5Offline","onPageFinish() url="+url);
        try {
            if (OfflineManager.isInitialized()) {
                OfflineEventBus.getInstance().onPageFinish(webView, url, currentResource);
            }
        } catch (Throwable t) {
            EasyBikeLog.warn("H5Offline","", t);
        }
    }

    public WebResourceResponse interceptRequest2(WebView webView, String url) {
        EasyBikeLog.verbose("H5Offline","interceptRequest.start");
        if (!OfflineManager.isInitialized()) {
            EasyBikeLog.verbose("H5Offline","interceptRequest() !HBOffline.isInit()");
            return null;
        }
        // Forced pages skip both the offline lookup and the package fallback.
        if (forceH5) {
            EasyBikeLog.verbose("H5Offline","interceptRequest() forceH5 return");
            return null;
        }
        try {
            Uri uri = Uri.parse(url);
            String mimeType = FileHashUtils.getMimeType(uri);
            OfflineEventBus.getInstance().onRequest(uri);
            OfflineResource resource = com.cytavel.h5offline.core.OfflineManager.getInstance().resolve(uri);
            if (resource != null) {
                try {
                    // The stream is opened before onResourceMatched, so the match event fires only
                    // for resources that could be read; an IOException falls through to the
                    // package fallback below.
                    InputStream is = resource.openStream();
                    OfflineEventBus.getInstance().onResourceMatched(uri, resource);
                    EasyBikeLog.verbose("H5Offline","interceptRequest.Match url="+url);
                    return new WebResourceResponse(mimeType, CHARSET, new ResponseInputStream(is));
                } catch (IOException e) {
                    EasyBikeLog.verbose("H5Offline",e.getMessage());
                }
            }
            // Without a current package (none found, or onPageStart not yet run) unmatched URLs
            // are left to the WebView.
            if (currentResource != null) {
                OfflineEventBus.getInstance().onOkHttpRequest(uri);
                WebResourceResponse response = buildResponse(uri, mimeType);
                EasyBikeLog.verbose("H5Offline","interceptRequest.OKHttp response="+String.valueOf(response == null) +" uri="+uri.toString());
                return response;
            }
        } catch (Throwable e) {
            EasyBikeLog.verbose("H5Offline",e.getMessage());
            OfflineEventBus.getInstance().onInterceptError(url, e);
        }
        EasyBikeLog.verbose("H5Offline","interceptRequest.null. url="+url +" pkg="+String.valueOf(currentResource == null));
        return null;
    }

    private WebResourceResponse buildResponse(Uri uri, String mimeType) {
        // All three must hold: an HTML or image MIME type, a URI that FileHashUtils accepts as
        // offline, and imageOptimizeEnabled. Otherwise null hands the request back to the WebView.
        if ((FileHashUtils.isHtmlMime(mimeType) || (mimeType != null && mimeType.startsWith("image/"))) && FileHashUtils.isOfflineResource(uri) && imageOptimizeEnabled) {
            // load through the WebP address where the config allows it
            Uri webpUri = toWebpUri(uri);
            return new WebResourceResponse(mimeType, CHARSET, new ResponseInputStream(new UriInputStream(webpUri)));
        }
        return null;
    }


    private WebpConfigModel loadWebpConfig() {
        return GsonUtils.fromJson(OfflineEnv.current.getWebpConfigJson(), WebpConfigModel.class);
    }

    /**
     * Rewrites only when the config, both WebP flags and all three config values are present; each
     * failed check returns the URI unchanged.
     */
    private Uri toWebpUri(Uri uri) {
        if (webpConfig != null && webpEnabled && webpAllowed && uri != null && !webpConfig.getImageType().isEmpty() && !webpConfig.getImageDomain().isEmpty() && !webpConfig.getCdnParam().isEmpty()) {

            // The extension is the text after the last dot of the whole URI, query included:
            // a/b.png gives png, but a/b.png?v=1 gives png?v=1, which passes only if the
            // image-type setting contains that exact text.
            String[] res = uri.toString().split("\\.");
            if (!webpConfig.getImageType().contains(res[res.length-1])) {
                return uri;
            }

            if (!webpConfig.getImageDomain().contains(uri.getHost())) {
                return uri;
            }

            // No separator is added, so cdnParam must carry its own ? or & for the result to form
            // a valid query.
            Uri newUri  = Uri.parse(uri.toString() + webpConfig.getCdnParam());
            EasyBikeLog.debug("H5Offline","buildWebpUri() Before="+uri.toString()+" After="+newUri.toString());
            return newUri;
        }
        return uri;
    }
}
