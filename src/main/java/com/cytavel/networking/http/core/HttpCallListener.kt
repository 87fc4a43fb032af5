package com.cytavel.networking.http.core

/**
 * Told of every gateway envelope that comes back.
 */
interface HttpCallListener {
  fun onResponse(response: HiResponse<*>)
}
