/*
 * Adds helpers that store doubles and JSON-encoded objects in SharedPreferences, read JSON-backed
 * objects and lists back through a module config accessor, and test whether the DAO holds a config
 * item. Doubles are stored as their raw 64-bit pattern in a long, so they come back exactly as
 * written.
 */
package com.cytavel.configcenterclient

import android.content.SharedPreferences
import com.google.gson.Gson
import com.cytavel.configcenterclient.repository.db.ConfigItemDao

/**
 * Extension method for putDouble in [SharedPreferences.Editor]
 *
 * @see SharedPreferences.Editor.putLong
 */
fun SharedPreferences.Editor.putDouble(key: String, value: Double): SharedPreferences.Editor =
        putLong(key, java.lang.Double.doubleToRawLongBits(value))

/**
 * Extension method for getDouble in [SharedPreferences]
 *
 * @see SharedPreferences.getLong
 */
fun SharedPreferences.getDouble(key: String, defaultValue: Double): Double =
        java.lang.Double.longBitsToDouble(getLong(key, java.lang.Double.doubleToRawLongBits(defaultValue)))


/**
 * Extension method to store the obj as Json String for key
 *
 */
fun SharedPreferences.Editor.putObject(key: String, any: Any): SharedPreferences.Editor = putString(key, Gson().toJson(any))

/**
 * Returns null when the key has no stored string; otherwise parsing goes to the JSON parser held
 * by ConfigCenterManager.
 */
fun <T> ModuleConfigAccessor.getObject(key: String, clazz: Class<T>): T? {
    val json = this.getString(key, null)
    json?.let {
        return ConfigCenterManager.getJsonParser().parseObject(json, clazz)
    }
    return null
}

/**
 * Same lookup as getObject, but the stored string is parsed as a list of clazz elements.
 */
fun <T> ModuleConfigAccessor.getList(key: String, clazz: Class<T>): List<T>? {
    val json = this.getString(key, null)
    json?.let {
        return ConfigCenterManager.getJsonParser().parseList(json, clazz)
    }
    return null
}

/**
 * Runs a full item query only to test for presence, so it costs as much as fetching the item.
 */
inline fun ConfigItemDao.contains(moduleCode: String, keyCode: String): Boolean {
    return queryConfigItem(moduleCode, keyCode) != null
}
