/*
 * Turns JSON text into an object, or a list, of a given class, using one shared Gson.
 */
package com.cytavel.configcenterclient

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Reads configuration values that hold JSON.
 */
class ConfigJsonParser {

    private val gson = Gson()

    fun <T> parseObject(json: String, clazz: Class<T>): T? = gson.fromJson(json, clazz)

    /**
     * getParameterized builds the type List of clazz, so elements come back as clazz rather than
     * as generic maps.
     */
    fun <T> parseList(json: String, clazz: Class<T>): List<T>? =
            gson.fromJson(json, TypeToken.getParameterized(List::class.java, clazz).type)
}
