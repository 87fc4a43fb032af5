package com.cytavel.magiccube.v2.js.wrapper

import com.quickjs.JSContext
import org.json.JSONObject

/**
 * A script's object as bridges see it. Its functions are called on the script's thread
 * ([post]).
 */
interface IWKJSObject {
    fun isUndefined(): Boolean

    fun isNull(): Boolean

    fun isReleased(): Boolean

    /** Whether the script's context has been released. */
    fun isClosed(): Boolean

    fun hasKey(key: String): Boolean

    fun hasFunction(name: String): Boolean

    fun getString(key: String): String?

    /** The object under key as a map (nested objects as maps, arrays as lists). */
    fun getMap(key: String): HashMap<String, Any?>?

    /** This object as a map. */
    val map: HashMap<String, Any>?

    fun toJSONObject(): JSONObject?

    /** Calls the function stored under name, with the arguments. */
    fun callFunction(name: String, args: JSBridgeResult?): Any?

    /** Calls the function stored under name when there is one. */
    fun callMethod(name: String, args: JSBridgeResult?)

    /** Runs the action on the script's thread. */
    fun post(action: Runnable)

    fun getJsContext(): JSContext
}
