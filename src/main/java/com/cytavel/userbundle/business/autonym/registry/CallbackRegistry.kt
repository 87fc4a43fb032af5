/*
 * Keeps a process-wide map from a string key to a result callback plus a reference count. The map
 * is created on first use and set back to null once its last entry is removed. acquire and release
 * adjust the count of an existing entry. dispatchResult invokes that entry's callback with the
 * code and an AutonymInfo built from the status. Null keys and unknown keys are ignored by all
 * three.
 */
package com.cytavel.userbundle.business.autonym.registry

import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.functions.Function2

class CallbackRegistry {

    // Callbacks are reference-counted per key; the map is dropped once it becomes empty.
    companion object {

        var callbacks: HashMap<String, Pair<Function2<Int, AutonymInfo, Unit>, AtomicInteger>>? = null

        @JvmStatic
        fun acquire(key: String?) {
            if (key == null) {
                return
            }
            ensureCallbacks()
            val pair = callbacks!![key] ?: return
            pair.second.incrementAndGet()
        }

        @JvmStatic
        fun dispatchResult(key: String?, code: Int, status: Int) {
            if (key == null) {
                return
            }
            ensureCallbacks()
            val pair = callbacks!![key] ?: return
            pair.first?.invoke(code, AutonymInfo(status))
        }

        @JvmStatic
        fun release(key: String?) {
            if (key == null) {
                return
            }
            ensureCallbacks()
            val pair = callbacks!![key] ?: return
            // Example: an entry at count 1 released once reaches 0 and is removed, and if it was
            // the only entry, callbacks becomes null again.
            if (pair.second.decrementAndGet() == 0) {
                callbacks!!.remove(key)
                if (callbacks!!.size == 0) {
                    callbacks = null
                }
            }
        }

        fun ensureCallbacks() {
            if (callbacks == null) {
                callbacks = HashMap()
            }
        }
    }
}
