/*
 * Callback for network-layer tracking events. The illegalUrlEvent constant is the key for the
 * illegal-URL event.
 */
package com.cytavel.networking.http.core

/**
 * 这个用于Net层埋点，例如URL劫持场景
 */
interface TraceListener {
  fun onEvent(event: String, detail: String)

  companion object {
    /**
     * 「非法URL事件」的Key
     */
    val illegalUrlEvent = "event_illegal_url"
  }
}
