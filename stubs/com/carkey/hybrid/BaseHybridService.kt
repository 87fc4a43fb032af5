// Stand-in for the maker's internal hybrid bridge (com.carkey.hybrid), which can't be had: the base of
// the native services that web pages call. attach(activity, webView) gives the page the object
// "HybridBridge" with call(service, method, model, callbackId); the call runs, on the main thread, the
// @HybridMethod of that name in a new instance of the service registered under the
// @HybridService name, with the page's activity, web view and callback handler.
package com.carkey.hybrid

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import java.util.concurrent.ConcurrentHashMap

abstract class BaseHybridService {
    lateinit var activity: Activity
    lateinit var webView: WebView
    lateinit var jsCallbackHandler: JsCallbackHandler

    /** Runs this service's @HybridMethod named [method]; false when it has none. */
    fun call(method: String, proto: JsCallProto): Boolean {
        val target = javaClass.methods.firstOrNull { it.name == method && it.isAnnotationPresent(HybridMethod::class.java) }
            ?: return false
        target.invoke(this, proto)
        return true
    }

    companion object {
        private val services = ConcurrentHashMap<String, Class<out BaseHybridService>>()

        /** Makes the service callable under the name of its @HybridService. */
        @JvmStatic
        fun register(service: Class<out BaseHybridService>) {
            services[service.getAnnotation(HybridService::class.java)!!.name] = service
        }

        /** Runs [method] of a new [service] for the page in [webView]; false when there is none. */
        @JvmStatic
        fun dispatch(activity: Activity, webView: WebView, service: String, method: String, proto: JsCallProto): Boolean {
            val type = services[service] ?: return false
            val instance = type.newInstance()
            instance.activity = activity
            instance.webView = webView
            instance.jsCallbackHandler = JsCallbackHandler(webView)
            return instance.call(method, proto)
        }

        /** Lets the page in [webView] call the registered services. */
        @JvmStatic
        fun attach(activity: Activity, webView: WebView) {
            val main = Handler(Looper.getMainLooper())
            webView.addJavascriptInterface(object {
                @JavascriptInterface
                fun call(service: String, method: String, model: String?, callbackId: String?) {
                    main.post { dispatch(activity, webView, service, method, JsCallProto(model, callbackId)) }
                }
            }, "HybridBridge")
        }
    }
}
