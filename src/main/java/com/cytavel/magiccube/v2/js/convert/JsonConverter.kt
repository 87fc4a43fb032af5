/*
 * Converts card data both ways between org.json values and Kotlin maps and lists, recursing into
 * nested objects and arrays, and builds script objects from maps by way of JSON.
 */
package com.cytavel.magiccube.v2.js.convert

import com.quickjs.JSContext
import com.quickjs.JSObject
import org.json.JSONArray
import org.json.JSONObject

/**
 * Converts between JSON, maps and script objects (objects as maps, arrays as lists).
 */
object JsonConverter {

    @JvmStatic
    fun toMap(json: JSONObject): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        json.keys().forEach { key -> map[key] = fromJson(json.opt(key)) }
        return map
    }

    private fun fromJson(value: Any?): Any? = when (value) {
        // JSONObject.NULL becomes null, so {"a":null} reads back as a map that holds a with null.
        null, JSONObject.NULL -> null
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { fromJson(value.opt(it)) }
        else -> value
    }

    /** The map as JSON; null for null. */
    @JvmStatic
    fun toJson(map: Map<String, Any?>?): JSONObject? = map?.let { fromMap(it) }

    @JvmStatic
    fun fromMap(map: Map<String, Any?>): JSONObject {
        val json = JSONObject()
        map.forEach { (k, v) -> json.put(k, toJsonValue(v)) }
        return json
    }

    private fun toJsonValue(value: Any?): Any? = when (value) {
        // null becomes JSONObject.NULL because put with a null value would drop the key. Map keys
        // are stringified, so 1 and "1" collide and the later entry wins; {"a":[1,{2:"x"}]}
        // becomes {"a":[1,{"2":"x"}]}.
        null -> JSONObject.NULL
        is Map<*, *> -> fromMap(value.entries.associate { it.key.toString() to it.value })
        is Iterable<*> -> JSONArray().also { array -> value.forEach { array.put(toJsonValue(it)) } }
        is Array<*> -> JSONArray().also { array -> value.forEach { array.put(toJsonValue(it)) } }
        else -> value
    }

    /** The map as an object of the script's context. */
    @JvmStatic
    fun toJSValue(map: Map<String, Any?>, jsContext: JSContext): JSObject = JSObject(jsContext, fromMap(map))
}
