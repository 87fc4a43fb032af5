/*
 * Keeps WxMiniProgramCallback listeners in one shared list. Null adds and removes are ignored, and
 * duplicates are kept.
 */
package com.cytavel.platform.services.callback

import com.cytavel.platform.service.common.wxservice.WxMiniProgramCallback

object MiniProgramCallbackRegistry {
    private val callbacks = mutableListOf<WxMiniProgramCallback>()

    fun addCallback(callback: WxMiniProgramCallback?) {
        callback?.let {
            callbacks.add(it)
        }
    }

    fun removeCallback(callback: WxMiniProgramCallback?) {
        // MutableList.remove drops only the first equal entry, so a callback added twice needs two
        // removes.
        callback?.let { callbacks.remove(it) }
    }

    fun getCallbacks(): List<WxMiniProgramCallback> {
        // Returns the backing list itself, not a copy, so later adds and removes show through it.
        return callbacks
    }
}
