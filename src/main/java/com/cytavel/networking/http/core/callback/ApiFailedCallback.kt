/*
 * Gets a failed call's code and message, whether from the server or local.
 */
package com.cytavel.networking.http.core.callback

interface ApiFailedCallback : ApiCallback {
  fun onApiFailed(code: Int, msg: String?)
}
