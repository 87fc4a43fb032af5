package com.cytavel.magiccube.v2.js.wrapper

import com.cytavel.magiccube.v2.js.ExecutorHolder
import com.cytavel.magiccube.v2.js.convert.JsonConverter
import com.quickjs.JSArray
import com.quickjs.JSContext
import com.quickjs.JSFunction
import com.quickjs.JSObject
import com.quickjs.JSValue
import com.quickjs.JavaCallback
import com.quickjs.JavaVoidCallback
import org.json.JSONArray
import org.json.JSONObject

/**
 * A script object (or argument array) wrapped for the native side: values in and out, functions
 * registered and called. Work posted to it runs on the scripts' thread.
 */
class JSBridgeHost(private val jsObject: JSObject) : IWKJSObject, IWKJSArray {

    /** A new empty object of the context. */
    constructor(jsContext: JSContext) : this(JSObject(jsContext))

    /** A new object of the context holding the JSON's values. */
    constructor(jsContext: JSContext, data: JSONObject) : this(JSObject(jsContext, data))

    fun jsValue(): JSValue = jsObject

    override fun getJsContext(): JSContext = jsObject.context

    override fun isUndefined(): Boolean = jsObject.isUndefined

    override fun isNull(): Boolean = false

    override fun isReleased(): Boolean = jsObject.isReleased

    override fun isClosed(): Boolean = jsObject.isReleased

    /** Whether the script this object belongs to is gone. */
    fun isHostGone(): Boolean = isClosed()

    override fun hasKey(key: String): Boolean = jsObject.contains(key)

    override fun hasFunction(name: String): Boolean = jsObject.get(name) is JSFunction

    override fun getString(key: String): String? = jsObject.getString(key)

    fun getBoolean(key: String): Boolean? = jsObject.get(key) as? Boolean

    /** The object under key, wrapped; null when there is none. */
    fun getObject(key: String): JSBridgeHost? = jsObject.getObject(key)?.let { JSBridgeHost(it) }

    override fun getMap(key: String): HashMap<String, Any?>? =
        jsObject.getObject(key)?.let { JsonConverter.toMap(it.toJSONObject()) }

    @Suppress("UNCHECKED_CAST")
    override val map: HashMap<String, Any>?
        get() = JsonConverter.toMap(jsObject.toJSONObject()) as HashMap<String, Any>

    override fun toJSONObject(): JSONObject? = jsObject.toJSONObject()

    fun put(key: String, value: Any?) {
        jsObject.set(key, if (value is JSBridgeHost) value.jsObject else value)
    }

    fun putString(key: String, value: String?) = put(key, value)

    fun putObject(key: String, value: JSBridgeHost) = put(key, value)

    /** Puts the map as an object (null stays null). */
    fun putMap(key: String, map: Map<String, Any?>?) {
        put(key, map?.let { JsonConverter.toJSValue(it, getJsContext()) })
    }

    /** Registers a function whose result goes back to the script. */
    fun registerFunction(name: String, function: (IWKJSObject?, IWKJSArray?) -> Any?) {
        jsObject.registerJavaMethod(JavaCallback { receiver, args ->
            function(receiver?.let { JSBridgeHost(it) }, args?.let { JSBridgeHost(it) })
        }, name)
    }

    fun registerVoidFunction(name: String, function: (IWKJSObject?, IWKJSArray?) -> Unit) {
        jsObject.registerJavaMethod(JavaVoidCallback { receiver, args ->
            function(receiver?.let { JSBridgeHost(it) }, args?.let { JSBridgeHost(it) })
        }, name)
    }

    override fun callFunction(name: String, args: JSBridgeResult?): Any? =
        jsObject.executeFunction(name, args?.toJSArray())

    override fun callMethod(name: String, args: JSBridgeResult?) {
        if (!isClosed() && hasFunction(name)) callFunction(name, args)
    }

    /** Calls the function under name when there is one; the same as [callMethod]. */
    fun dispatch(name: String, args: JSBridgeResult?) = callMethod(name, args)

    override fun post(action: Runnable) {
        ExecutorHolder.execute { action.run() }
    }

    fun runOnJSThread(block: () -> Unit) {
        ExecutorHolder.execute(block)
    }

    // The argument array's side.

    override fun isEmpty(): Boolean = length() == 0

    override fun length(): Int = (jsObject as? JSArray)?.length() ?: 0

    override fun get(index: Int): Any? = (jsObject as? JSArray)?.get(index)

    override fun getObject(index: Int): IWKJSObject? =
        ((jsObject as? JSArray)?.get(index) as? JSObject)?.let { JSBridgeHost(it) }

    override fun toJSONArray(): JSONArray? = (jsObject as? JSArray)?.toJSONArray()
}
