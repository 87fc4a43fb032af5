package com.rentatix.sinan.engine.cache

import java.util.Collections

/**
 * The events that the server said not to show a template for, kept while the process lives.
 */
class CacheStore {
    private val keys: MutableSet<String> = Collections.synchronizedSet(HashSet())

    fun contains(key: String) = keys.contains(key)

    fun put(key: String) {
        keys.add(key)
    }
}
