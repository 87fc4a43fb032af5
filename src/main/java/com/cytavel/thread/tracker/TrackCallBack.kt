/*
 * Receives each ThreadPoolStats snapshot that ThreadPoolTracker gathers at a scheduled delay.
 */
package com.cytavel.thread.tracker

interface TrackCallBack {
    fun onThreadStats(stats: ThreadPoolStats)
}
