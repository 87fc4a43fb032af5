package com.hello.pet.support.utils

import org.json.JSONArray
import org.json.JSONObject

/**
 * Turns parsed JSON into plain maps and lists (nested objects and arrays too), JSON null into null.
 */
object JsonMapUtils {

    fun toMap(json: JSONObject): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        json.keys().forEach { key -> map[key] = toValue(json.opt(key)) }
        return map
    }

    private fun toValue(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.opt(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}
