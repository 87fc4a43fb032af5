/*
 * Wraps fastjson parsing and serializing, returning null for null or blank text instead of parsing
 * it.
 */
package com.cytavel.ads.utils

import com.alibaba.fastjson.JSON
import org.json.JSONObject

/**
 * JSON to and from the ads' models; null for no text.
 */
object JsonUtils {

    fun <T> fromJson(json: String?, clazz: Class<T>): T? =
        if (json.isNullOrBlank()) null else JSON.parseObject(json, clazz)

    /**
     * Goes through the org.json object's string form to reach fastjson.
     */
    fun <T> fromJsonObj(json: JSONObject, clazz: Class<T>): T? = fromJson(json.toString(), clazz)

    fun toJson(value: Any?): String? = value?.let { JSON.toJSONString(it) }

    fun <T> getObjectListFromStr(json: String?, clazz: Class<T>): List<T>? =
        if (json.isNullOrBlank()) null else JSON.parseArray(json, clazz)
}
