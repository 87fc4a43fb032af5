/*
 * Keeps up to ten players keyed by string in an LRU cache and stops and releases each player as it
 * leaves.
 */
package com.hello.petplayer.manager

import android.util.LruCache
import com.hello.petplayer.IPlayer

object PlayerCache :LruCache<String,IPlayer>(10){
    override fun entryRemoved(
        evicted: Boolean,
        key: String?,
        oldValue: IPlayer?,
        newValue: IPlayer?
    ) {
        // LruCache calls this on eviction, explicit removal and replacement by put, so the
        // displaced player is stopped and released in each case.
        super.entryRemoved(evicted, key, oldValue, newValue)
        oldValue?.stop()
        oldValue?.release()
    }

    fun removePlayer(key: String?){
        key?:return
        remove(key)
    }

    fun releaseAll(){
        // Iterating over a snapshot copy allows entries to be removed during the loop.
        snapshot().forEach {
            try {
                removePlayer(it.key)
            }catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
