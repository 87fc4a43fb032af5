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
class JSBridgeHost(private val obj: JSObject) : IWKJSObject, IWKJSArray {

    /** A new empty object of the context. */
    constructor(jsContext: JSContext) : this(JSObject(jsContext))

    /** A new object of the context holding the JSON's values. */
    constructor(jsContext: JSContext, data: JSONObject) : this(JSObject(jsContext, data))

    fun jsValue(): JSValue = obj

    override fun getJsContext(): JSContext = obj.context

    override fun isUndefined(): Boolean = obj.isUndefined

    override fun isNull(): Boolean = false

    override fun isReleased(): Boolean = obj.isReleased

    override fun isClosed(): Boolean = obj.isReleased

    /** Whether the script this object belongs to is gone. */
    fun isHostGone(): Boolean = isClosed()

    override fun hasKey(key: String): Boolean = obj.contains(key)

    override fun hasFunction(name: String): Boolean = obj.get(name) is JSFunction

    override fun getString(key: String): String? = obj.getString(key)

    fun getBoolean(key: String): Boolean? = obj.get(key) as? Boolean

    /** The object under key, wrapped; null when there is none. */
    fun getObject(key: String): JSBridgeHost? = obj.getObject(key)?.let { JSBridgeHost(it) }

    @Suppress("UNCHECKED_CAST")
    override fun getMap(key: String): HashMap<String, Any?>? =
        obj.getObject(key)?.let { JsonConverter.toMap(it.toJSONObject()) as HashMap<String, Any?> }

    @Suppress("UNCHECKED_CAST")
    override val map: HashMap<String, Any>?
        get() = JsonConverter.toMap(obj.toJSONObject()) as HashMap<String, Any>

    override fun toJSONObject(): JSONObject? = obj.toJSONObject()

    fun put(key: String, value: Any?) {
        obj.set(key, if (value is JSBridgeHost) value.obj else value)
    }

    fun putString(key: String, value: String?) = put(key, value)

    fun putObject(key: String, value: JSBridgeHost) = put(key, value)

    /** Puts the map as an object (null stays null). */
    fun putMap(key: String, map: Map<String, Any?>?) {
        put(key, map?.let { JsonConverter.toJSValue(it, getJsContext()) })
    }

    /** Registers a function whose result goes back to the script. */
    fun registerFunction(name: String, function: (IWKJSObject?, IWKJSArray?) -> Any?) {
        obj.registerJavaMethod(JavaCallback { receiver, args ->
            function(receiver?.let { JSBridgeHost(it) }, args?.let { JSBridgeHost(it) })
        }, name)
    }

    fun registerVoidFunction(name: String, function: (IWKJSObject?, IWKJSArray?) -> Unit) {
        obj.registerJavaMethod(JavaVoidCallback { receiver, args ->
            function(receiver?.let { JSBridgeHost(it) }, args?.let { JSBridgeHost(it) })
        }, name)
    }

    override fun callFunction(name: String, args: JSBridgeResult?): Any? =
        obj.executeFunction(name, args?.toJSArray())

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

    override fun length(): Int = (obj as? JSArray)?.length() ?: 0

    override fun get(index: Int): Any? = (obj as? JSArray)?.get(index)

    override fun getObject(index: Int): IWKJSObject? =
        ((obj as? JSArray)?.get(index) as? JSObject)?.let { JSBridgeHost(it) }

    override fun toJSONArray(): JSONArray? = (obj as? JSArray)?.toJSONArray()
}
