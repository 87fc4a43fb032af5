// Stand-in for the maker's internal hybrid bridge (com.carkey.hybrid), which can't be had: answers a
// page's call by running window.hybridCallback(callbackId, ok, data, msg) in its web view.
package com.carkey.hybrid

import android.webkit.WebView
import org.json.JSONObject

class JsCallbackHandler(private val webView: WebView) {

    fun callbackOk(data: Any?, callbackId: String?) = answer(callbackId, true, data, "")

    fun callbackFail(data: Any?, msg: String?, callbackId: String?) = answer(callbackId, false, data, msg ?: "")

    private fun answer(callbackId: String?, ok: Boolean, data: Any?, msg: String) {
        if (callbackId.isNullOrEmpty()) return
        val json = when (data) {
            null -> "null"
            is JSONObject -> data.toString()
            else -> JSONObject.quote(data.toString())
        }
        val script = "window.hybridCallback(${JSONObject.quote(callbackId)}, $ok, $json, ${JSONObject.quote(msg)})"
        webView.post { webView.evaluateJavascript(script, null) }
    }
}
