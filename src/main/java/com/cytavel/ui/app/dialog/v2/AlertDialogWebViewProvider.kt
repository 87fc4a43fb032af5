/*
 * Builds a dialog body that loads a URL in a WebView inflated from a layout resource. The Builder
 * stores the URL, an optional user agent suffix and a background color in WebViewParams. build
 * wraps a new provider in AlertDialog2 with the R.style.HMUI_WebDialog theme. createContentView
 * returns null when no URL is set; otherwise it configures the WebView, starts loading and wraps
 * it in a transparent container. setupLayout lets the base class arrange the parts, then paints
 * the root with the chosen color.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.hello.pet.R
import com.cytavel.ui.app.dialog.AlertDialog2
import com.cytavel.ui.app.dialog.v2.BaseTopicAndButtonAlertDialogProviderV2.BaseTopicParams

/**
 * WebView
 */
open class AlertDialogWebViewProvider : BaseTopicAndButtonAlertDialogProviderV2() {
    /**
     * Returns null when setUrl was never called, which the nullable return type allows.
     */
    override fun createContentView(context: Context): View? {
        val url = params.url ?: return null
        // Inflated with a null parent, so the layout params come from the addView call below.
        val webViewContainer = LayoutInflater.from(context).inflate(R.layout.layout_hmui_webview_dialog, null)
        val webView: WebView = webViewContainer.findViewById(R.id.webView)
        initTag(webView, "tag_content_web_view")
        // Transparent so that the root color set in setupLayout shows through.
        webView.setBackgroundColor(Color.TRANSPARENT)
        webView.setWebChromeClient(WebChromeClient())
        // Setting a WebViewClient keeps link navigation inside this WebView instead of handing it
        // to another app.
        webView.setWebViewClient(WebViewClient())
        // Settings are applied before loadUrl so that they govern the first load.
        configureWebView(context, webView, params.userAgent)
        webView.loadUrl(url)
        val container = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.TRANSPARENT)
        }
        container.addView(webViewContainer, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return container
    }

    override fun setupLayout(
        context: Context,
        rootView: RelativeLayout,
        titleView: View?,
        contentView: View?,
        buttonView: View?,
        footerView: View?
    ) {
        // The base layout runs first; the background is then set on the root it arranged.
        super.setupLayout(context, rootView, titleView, contentView, buttonView, footerView)
        rootView.setBackgroundColor(params.backgroundColor)
    }

    private fun configureWebView(context: Context, webView: WebView, userAgent: String?) {
        val webSettings = webView.settings
        // Overview mode with a wide viewport fits the page to the width. Pinch zoom is enabled
        // while the on-screen zoom controls stay hidden.
        webSettings.loadWithOverviewMode = true
        webSettings.useWideViewPort = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.javaScriptEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setNeedInitialFocus(false)
        // LOAD_NO_CACHE fetches every resource from the network on each load.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.savePassword = false
        webSettings.domStorageEnabled = true
        // 8 * 1024 * 1024 gives a cap of 8,388,608 bytes.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024.toLong())
        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)
        webSettings.setGeolocationEnabled(true)
        context.cacheDir?.let { webSettings.setAppCachePath(it.absolutePath) }
        // mixedContentMode exists only from API 21 (LOLLIPOP), so the check skips it on older
        // devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // The suffix is appended with no separator, so callers must include a leading space
        // themselves; null leaves the default user agent unchanged.
        webSettings.userAgentString = webSettings.userAgentString + (userAgent ?: "")
    }

    /**
     * @see BaseTopicAndButtonAlertDialogProviderV2.alertParams
     */
    private val params get() = alertParams as WebViewParams

    class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {

        override fun createParams(): BaseTopicParams {
            return WebViewParams()
        }

        init {
            setStyle(0)
        }

        fun setUserAgent(userAgent: String?): Builder {
            (alertParams as WebViewParams).userAgent = userAgent
            return this
        }

        fun setUrl(url: String): Builder {
            (alertParams as WebViewParams).url = url
            return this
        }

        /**
         * Stored as a color int and applied in setupLayout; it defaults to white.
         */
        fun setBackgroundColor(color: Int): Builder {
            (alertParams as WebViewParams).backgroundColor = color
            return this
        }

        override fun build(): AlertDialog2 {
            val contentProvider = AlertDialogWebViewProvider()
            contentProvider.alertParams = this.alertParams
            // Uses the AlertDialog2 constructor that takes a theme, unlike the other providers'
            // builders.
            return AlertDialog2(context, R.style.HMUI_WebDialog, contentProvider)
        }
    }

    /**
     * url stays null until setUrl is called, and then no content view is created.
     */
    class WebViewParams : BaseTopicParams() {
        /**
         * UserAgent
         */
        var userAgent: String? = null

        /**
         * URL
         */
        var url: String? = null

        /**
         * 背景色
         */
        var backgroundColor = Color.WHITE
    }
}
