package com.cytavel.magiccube.v2.js.wrapper

import org.json.JSONArray

/**
 * The arguments a script passed to a bridge.
 */
interface IWKJSArray {
    fun isUndefined(): Boolean

    fun isNull(): Boolean

    fun isEmpty(): Boolean

    fun length(): Int

    fun get(index: Int): Any?

    /** The argument at index when it is an object, else null. */
    fun getObject(index: Int): IWKJSObject?

    fun toJSONArray(): JSONArray?

    fun post(action: Runnable)
}
