package com.cytavel.allpay.sign.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.cytavel.allpay.base.AllPayBaseActivity
import com.cytavel.allpay.init.AllPayConfigHolder

/**
 * A pay web page (a sign page, a cashier). Links to other apps' schemes are opened in those
 * apps; a link back to the app's own scheme closes the page. The launcher's callback is told
 * when the page closes.
 */
class PaySchemeWebActivity : AllPayBaseActivity() {

    interface CallBack {
        fun onFinish()
    }

    object Launcher {

        private var callBack: CallBack? = null

        /** Opens [url]; [title], when given, is the page's title. */
        fun launch(activity: Activity, url: String, title: String?, callBack: CallBack?) {
            this.callBack = callBack
            val intent = Intent(activity, PaySchemeWebActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_TITLE, title)
            activity.startActivity(intent)
        }

        internal fun finished() {
            val callBack = this.callBack
            this.callBack = null
            callBack?.onFinish()
        }
    }

    override fun getContentView(): Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        intent.getStringExtra(EXTRA_TITLE)?.let { title = it }
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return openScheme(request.url)
            }
        }
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra(EXTRA_URL) ?: "")
    }

    /** Web links stay in the page; the app's own scheme closes it; other schemes open their app. */
    private fun openScheme(uri: Uri): Boolean {
        val scheme = uri.scheme ?: return false
        if (scheme == "http" || scheme == "https") return false
        if (scheme == AllPayConfigHolder.config?.schemePayConfig?.scheme) {
            finish()
            return true
        }
        val intent = Intent(Intent.ACTION_VIEW, uri)
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            Launcher.finished()
        }
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
    }
}
