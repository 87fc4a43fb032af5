package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.JSArray
import com.quickjs.JSContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The arguments of a call into a script: the JSON array's items, then the host, then what is
 * pushed.
 */
class JSBridgeResult @JvmOverloads constructor(
    private val jsContext: JSContext,
    array: JSONArray? = null,
    host: JSBridgeHost? = null
) {
    private val args = ArrayList<Any?>()

    init {
        array?.let { for (i in 0 until it.length()) args.add(it.opt(i)) }
        host?.let { args.add(it.jsValue()) }
    }

    fun push(value: Any?): JSBridgeResult = apply {
        args.add(if (value is JSBridgeHost) value.jsValue() else value)
    }

    fun withHost(host: JSBridgeHost): JSBridgeResult = push(host)

    /** The share result a script's share callback gets: {shareType}. */
    fun createJsShareResult(shareType: Int?): JSBridgeResult =
        push(JSONObject().put("shareType", shareType ?: JSONObject.NULL))

    fun toJSArray(): JSArray = JSArray(jsContext).also { array -> args.forEach { array.push(it) } }
}
