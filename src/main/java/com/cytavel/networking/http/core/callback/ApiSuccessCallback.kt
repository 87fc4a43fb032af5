/*
 * Gets the envelope's data when the gateway answers code 0.
 */
package com.cytavel.networking.http.core.callback

interface ApiSuccessCallback : ApiCallback {
  fun onApiSuccess(data: Any?)
}
