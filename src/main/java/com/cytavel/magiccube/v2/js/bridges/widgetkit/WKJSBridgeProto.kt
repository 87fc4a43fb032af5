/*
 * Wraps one JS bridge call: its name, keyed parameters, positional array arguments and the JS
 * object that receives callbacks. Context, config, node lookup, posting and resources are reached
 * through a weak reference to the BridgeBase. Once that host is collected, these calls give null,
 * an empty string, false or nothing. Replies are posted to the JS object's thread and handed to
 * the host's callMethod. Success and error wrap the reply in a code/msg envelope, while callMethod
 * sends the data alone.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import android.app.Activity
import android.content.Context
import com.cytavel.magiccube.utils.ContextUtils2
import com.cytavel.magiccube.v2.configs.CubeConfig
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeHost
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeResult
import com.cytavel.magiccube.v2.log.CardLogger
import com.cytavel.magiccube.v2.node.CardNode
import org.json.JSONArray
import org.json.JSONObject
import java.lang.ref.WeakReference

class WKJSBridgeProto(
    override val funcName: String,
    private val jsParams: JSONObject?,
    private val jsObject: IWKJSObject?,
    baseCardWKBridge: BridgeBase,
    private val jsArray: JSONArray?,
    private val jsArrayWrapper: IWKJSArray?
) : IJSBridgeProto {
    /**
     * The weak reference does not keep the host reachable, so it can be collected while this proto
     * is still held; every host-backed method below handles null.
     */
    private val callbackRef: WeakReference<BridgeBase?> = WeakReference<BridgeBase?>(baseCardWKBridge)

    override fun getContext(): Context? {
        val protoHost = callbackRef.get()
        return protoHost?.context
    }

    override fun getActivity(): Activity? {
        val context = getContext()
        if (context == null) return null
        return ContextUtils2.findActivity(context)
    }

    override fun getConfig(): CubeConfig? {
        val protoHost = callbackRef.get()
        return protoHost?.config
    }

    override fun getNode(nodeId: String?): CardNode? {
        val protoHost = callbackRef.get()
        return protoHost?.getNode(nodeId)
    }

    override fun post(action: Runnable) {
        val protoHost = callbackRef.get()
        protoHost?.post(action)
    }

    override val isHostGone: Boolean
        get() {
            val protoHost: BridgeBase? = callbackRef.get()
            // True both when the host has been collected and when it still exists but has no
            // session.
            return !(protoHost?.hasSession() ?: false)
        }

    override fun getString(key: String): String {
        val protoHost = callbackRef.get()
        // Both string getters return "" once the host is gone; this one asks for a plain resource,
        // and getStringOrEmpty asks for a localized one.
        return protoHost?.getResource(key) ?: ""
    }

    override fun getStringOrEmpty(key: String): String {
        val protoHost = callbackRef.get()
        return protoHost?.getLocalizedResource(key) ?: ""
    }

    override val params: JSONObject?
        get() = jsParams

    /**
     * Keyed getters return null only when there are no params at all. For a missing key, org.json
     * gives false, 0 or "" instead.
     */
    override fun optBoolean(key: String): Boolean? {
        return jsParams?.optBoolean(key)
    }

    override fun optInt(key: String): Int? {
        return jsParams?.optInt(key)
    }

    override fun optString(key: String): String? {
        return jsParams?.optString(key)
    }

    /**
     * Integer-keyed overloads read positional arguments from jsArray under the same rule.
     */
    override fun optBoolean(key: Int): Boolean? {
        return jsArray?.optBoolean(key)
    }

    override fun optInt(key: Int): Int? {
        return jsArray?.optInt(key)
    }

    override fun optObject(key: Int): JSONObject? {
        return jsArray?.optJSONObject(key)
    }

    override fun optString(key: Int): String? {
        return jsArray?.optString(key)
    }

    override fun hasFunction(funcName: String): Boolean {
        return jsObject?.hasFunction(funcName) ?: false
    }

    override fun callSuccess(data: JSONObject?) {
        val jsObject = this.jsObject
        if (jsObject == null) {
            CardLogger.warn("$funcName() 没有接收 success 回调的有效参数!")
            return
        }
        jsObject.post(Runnable {
            val jsContext = jsObject.getJsContext()
            // When the JS context has been released, the callback is skipped and no result is
            // built in it.
            if (jsContext.isReleased()) return@Runnable

            val rootHost = JSBridgeHost(jsContext)
            // Success always sends code 0 and msg "success"; for example, non-null data gives
            // {code:0, msg:"success", data:{...}}.
            rootHost.put("code", 0)
            rootHost.put("msg", "success")
            if (data != null) {
                rootHost.put("data", JSBridgeHost(jsContext, data))
            }
            val result = JSBridgeResult(jsContext).withHost(rootHost)
            callbackRef.get()?.callMethod(jsObject, "success", result)
        })
    }

    override fun callError(code: Int, msg: String, data: JSONObject?) {
        val jsObject = this.jsObject
        if (jsObject == null) {
            CardLogger.warn("$funcName() 没有接收 error 回调的有效参数!")
            return
        }
        jsObject.post(Runnable {
            val jsContext = jsObject.getJsContext()
            if (jsContext.isReleased()) return@Runnable

            val rootHost = JSBridgeHost(jsContext)

            rootHost.put("code", code)
            rootHost.put("msg", msg)
            if (data != null) {
                rootHost.put("data", JSBridgeHost(jsContext, data))
            }
            val result = JSBridgeResult(jsContext).withHost(rootHost)

            callbackRef.get()?.callMethod(jsObject, "error", result)
        })
    }

    override fun callMethod(methodName: String, data: JSONObject?) {
        val jsObject = this.jsObject

        if (jsObject == null) {
            CardLogger.warn("$funcName() 没有接收 $methodName 回调的有效参数!")
            return
        }
        jsObject.post(Runnable {
            // This path checks whether the JS object is closed rather than whether its context is
            // released, and sends no code/msg envelope.
            if (jsObject.isClosed()) return@Runnable

            // Without data, the method is called with a null result, not an empty object.
            if (data == null){
                callbackRef.get()?.callMethod(jsObject,methodName,null)
                return@Runnable
            }

            val jsContext = jsObject.getJsContext()
            val result = JSBridgeResult(jsContext).withHost(JSBridgeHost(jsContext, data))
            callbackRef.get()?.callMethod(jsObject, methodName, result)
        })
    }

}
