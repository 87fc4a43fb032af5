/*
 * Keeps an in-memory map from keys to URLs that callers fill one entry at a time or in bulk from a
 * JSON object in the app's assets. Lookups of missing keys return an empty string, and
 * loadFromAssets both stores every entry and returns the values it added.
 */
package com.cytavel.wkloaderlibrary

import android.content.Context
import com.alibaba.fastjson.JSONObject

class UrlStore {
    private val urls = HashMap<String, String>()

    fun getUrl(key: String): String  = urls.getOrDefault(key,"")

    fun putUrl(key: String, url: String) {
        urls[key] = url
    }

    /**
     * 从assets里读取配置文件，然后添加到缓存里
     */
    fun loadFromAssets(context: Context, assetsPath: String): List<String>? {
        try {
            val inputStream = context.assets.open(assetsPath)
            val buffer = inputStream.readBytes()
            inputStream.close()
            val jsonString = String(buffer, Charsets.UTF_8)
            val jsonObject = JSONObject.parseObject(jsonString)
            // JSON对象中的所有键值对放入缓存，并收集所有url
            val urls = ArrayList<String>()
            jsonObject.entries.forEach {
                // A value that is not a string throws here. The catch below then returns null, but
                // the entries stored before it stay in the map.
                val value = it.value as String
                urls.add(value)
                putUrl(it.key, value)
            }
            return urls
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }
}
