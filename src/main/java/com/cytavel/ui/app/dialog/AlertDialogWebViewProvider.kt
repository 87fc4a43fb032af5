/*
 * Shows a web page as a dialog's content. The Builder records a URL, an optional user-agent suffix
 * and a background color in WebViewParams, and build() gives them to a new provider inside an
 * AlertDialog2 that uses the web dialog style. When the content view is created, the provider
 * inflates the WebView layout, configures its settings, starts loading the URL and wraps it in a
 * transparent container. layoutDialog then paints the root view with the chosen color, which shows
 * through the transparent WebView.
 */
package com.cytavel.ui.app.dialog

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

open class AlertDialogWebViewProvider :
    BaseTopicAndButtonAlertDialogProvider() {
    override fun createContentView(context: Context): View? {
        // Without a URL no content view is returned, and no WebView is inflated or loaded.
        val url = webParams.url ?: return null
        val inflater = LayoutInflater.from(context)
        // Inflated with no parent; its size comes from the addView call below.
        val contentView = inflater.inflate(R.layout.layout_hmui_webview_dialog, null)
        val webView = contentView.findViewById<WebView>(R.id.webView).apply {
            initTag(this, "tag_content_web_view")
            setBackgroundColor(Color.TRANSPARENT)
            webChromeClient = WebChromeClient()
            // Setting a WebViewClient keeps link navigation inside this WebView instead of handing
            // it to another app.
            webViewClient = WebViewClient()
        }
        // Settings are applied before loadUrl, so the first load already uses them.
        configureWebView(context, webView, webParams.userAgent)
        webView.loadUrl(url)
        val contentContainer = LinearLayout(context)
        contentContainer.orientation = LinearLayout.VERTICAL
        contentContainer.setBackgroundColor(Color.TRANSPARENT)
        contentContainer.addView(
            contentView,
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        return contentContainer
    }

    override fun layoutDialog(
        context: Context,
        rootView: RelativeLayout,
        titleContainerView: View?,
        topicView: View?,
        contentView: View?,
        buttonLayoutContainerView: View?
    ) {
        super.layoutDialog(
            context,
            rootView,
            titleContainerView,
            topicView,
            contentView,
            buttonLayoutContainerView
        )
        // Runs after the base layout, so this color is what the root holds when the call ends
        // (white by default).
        rootView.setBackgroundColor(webParams.backgroundColor)
    }

    private fun configureWebView(context: Context, webView: WebView, userAgent: String?) {
        val webSettings = webView.settings
        // A wide viewport with overview mode fits the page to the view's width; pinch zoom is on
        // but the on-screen zoom buttons are hidden.
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.javaScriptEnabled = true
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        webSettings.setNeedInitialFocus(false)
        // Pages are always fetched from the network rather than from the HTTP cache.
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE
        webSettings.savePassword = false
        webSettings.domStorageEnabled = true
        // 1024 * 1024 * 8 = 8,388,608 bytes.
        webSettings.setAppCacheMaxSize((1024 * 1024 * 8).toLong())
        webSettings.allowFileAccess = true
        webSettings.setAppCacheEnabled(true)
        webSettings.setGeolocationEnabled(true)
        val cacheDirPath = context.cacheDir
        if (cacheDirPath != null) {
            webSettings.setAppCachePath(cacheDirPath.absolutePath)
        }
        // The mixed content setting only exists from API 21, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }


        // The suffix is joined with no separator, so default agent "D" and suffix "U" give "DU"; a
        // null suffix leaves the agent unchanged.
        webSettings.userAgentString = webSettings.userAgentString + (userAgent ?: "")

    }

    private val webParams: WebViewParams
        get() = alertParams as WebViewParams

    class WebViewParams : BaseTopicAndButtonAlertDialogProvider.BaseDialogParams() {
        var url: String? = null
        var userAgent: String? = null
        var backgroundColor = Color.WHITE
    }

    class Builder(context: Context) :
        BaseTopicAndButtonAlertDialogProvider.Builder(context) {
        init {
            // Content padding is zero so the web page can fill the dialog's width.
            setContentPadding(0)
        }

        override fun createParams(): BaseTopicAndButtonAlertDialogProvider.BaseDialogParams {
            return WebViewParams()
        }

        fun setUserAgent(userAgent: String?): Builder {
            (alertParams as WebViewParams).userAgent = userAgent
            return this
        }

        fun setUrl(url: String): Builder {
            (alertParams as WebViewParams).url = url
            return this
        }

        fun setBackgroundColor(color: Int): Builder {
            (alertParams as WebViewParams).backgroundColor = color
            return this
        }

        override fun build(): AlertDialog2 {
            return AlertDialog2(
                getContext(),
                R.style.HMUI_WebDialog,
                AlertDialogWebViewProvider().apply {
                    alertParams = this@Builder.alertParams
                })
        }
    }
}
