package com.pet.virtual.main

import com.google.gson.Gson

/**
 * JSON of the user centre's cache.
 */
object PetJsonUtils {
    /** The object the JSON describes, or null for empty or unreadable text. */
    fun <T> getBeanFromJson(json: String?, clazz: Class<T>): T? {
        if (json.isNullOrEmpty()) return null
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }
}
