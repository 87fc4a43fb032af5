/*
 * Callback told that an API call was cancelled.
 */
package com.cytavel.networking.http.core.callback

interface ApiCanceledCallback : ApiCallback {
  fun onApiCanceled()
}
