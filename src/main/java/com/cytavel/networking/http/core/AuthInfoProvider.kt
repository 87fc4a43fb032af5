/*
 * Supplies the current login token, user id and device id.
 */
package com.cytavel.networking.http.core

interface AuthInfoProvider {
  fun getToken(): String
  fun getUserId(): String
  fun getDeviceId(): String
}
