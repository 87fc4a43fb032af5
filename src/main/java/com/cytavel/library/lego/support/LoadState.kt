package com.cytavel.library.lego.support

import com.cytavel.library.lego.core.LegoRecyclerView
import com.cytavel.library.lego.engine.LegoCallback

/**
 * A page's loading: modules being composed (startLoad to endLoad) and the fetch from the server
 * (until finishLoad), which ends the footer's loading.
 */
class LoadState(private val recyclerView: LegoRecyclerView, private val pageKey: String) {

    private var callback: LegoCallback? = null

    private var composing = false

    private var finishPending = false

    fun setCallback(callback: LegoCallback?) {
        this.callback = callback
    }

    fun getCallback(): LegoCallback? = callback

    fun startLoad() {
        composing = true
    }

    fun endLoad() {
        composing = false
        if (finishPending) {
            finishPending = false
            recyclerView.loadEnd()
        }
    }

    /**
     * The fetch ended: the footer stops loading, unless modules are still being composed, which
     * ends it at endLoad.
     */
    fun finishLoad() {
        if (!composing) recyclerView.loadEnd() else finishPending = true
    }
}
