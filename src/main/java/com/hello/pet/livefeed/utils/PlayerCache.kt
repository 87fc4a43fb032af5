/*
 * Keeps up to five players keyed by string in an LRU cache and stops and releases each player when
 * it leaves the cache.
 */
package com.hello.pet.livefeed.utils

import android.util.LruCache
import com.hello.petplayer.IPlayer

object PlayerCache : LruCache<String, IPlayer>(5) {

    override fun entryRemoved(
        evicted: Boolean, key: String?, oldValue: IPlayer?, newValue: IPlayer?
    ) {
        super.entryRemoved(evicted, key, oldValue, newValue)
        oldValue?.stop()
        oldValue?.release()
    }

    /**
     * 删除播放器
     */
    fun removePlayer(hash: String?) {
        hash ?: return
        remove(hash)
    }

    /**
     * 移除所有播放器
     */
    fun releaseAll() {
        // Iterating a snapshot copy lets removePlayer change the cache without disturbing the
        // loop.
        snapshot().entries.forEach {
            try {
                removePlayer(it.key)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }
}
