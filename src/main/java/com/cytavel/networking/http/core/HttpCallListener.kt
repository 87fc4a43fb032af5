package com.cytavel.networking.http.core

/**
 * Told of every gateway call that the converter reads back: its operation and the envelope's code.
 */
interface HttpCallListener {
  fun onCallEnd(action: String, code: Int, msg: String?)
}
