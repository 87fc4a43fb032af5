/*
 * Told when the gateway answers 103, a missing or invalid token.
 */
package com.cytavel.networking.http.core.callback

interface NotLoginCallback : ApiCallback {
  fun notLoginOrTokenInvalid()
}
