package com.cytavel.platform.balance.util

/**
 * Maps as the cards hand them over.
 */
object MapUtils {

    /** The entries whose key is text (by its text); null gives an empty map. */
    fun toStringKeyMap(map: Map<*, *>?): Map<String, Any?> {
        val result = LinkedHashMap<String, Any?>()
        map?.forEach { (key, value) -> if (key != null) result[key.toString()] = value }
        return result
    }
}
