/*
 * Shows one web page under a title, both read from the fragment's "url" and "title" arguments.
 * onViewCreated fills the title, enables JavaScript and loads the url when it is non-empty.
 * onBackPressed lets the host step back through the WebView's history. onDestroyView destroys the
 * WebView and drops the reference, after which onBackPressed answers false.
 */
package com.pet.mall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.hello.pet.R

/**
 * The store page of the mall: shows the "url" argument's page under its "title".
 */
class YouzanFragment : Fragment() {

    private var webView: WebView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.pet_mall_store_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing title argument shows an empty title.
        view.findViewById<TextView>(R.id.mall_store_title).text = arguments?.getString("title") ?: ""
        webView = view.findViewById<WebView>(R.id.mall_store_web).apply {
            settings.javaScriptEnabled = true
            // With a plain WebViewClient set, followed links load inside this WebView rather than
            // being handed to another app.
            webViewClient = WebViewClient()
            arguments?.getString("url")?.takeIf { it.isNotEmpty() }?.let { loadUrl(it) }
        }
    }

    /**
     * Steps back in the store's pages; false when on its first page.
     */
    fun onBackPressed(): Boolean {
        val web = webView ?: return false
        if (!web.canGoBack()) return false
        web.goBack()
        return true
    }

    override fun onDestroyView() {
        // The WebView is destroyed before the reference is cleared and before super runs, while
        // the view still exists.
        webView?.destroy()
        webView = null
        super.onDestroyView()
    }
}
