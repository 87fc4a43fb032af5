package com.cytavel.networking.crypto

import android.content.Context
import com.cytavel.library.encrypt.RequestCrypto
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The newer dynamic scheme: when the gateway refuses the key (HTTP 401), it fetches a fresh key
 * and sends the request once more.
 */
class UpdateDynamicCryptoInterceptor(context: Context, secretUrl: String, crypto: RequestCrypto, dynamic: Boolean) :
  DynamicCryptoInterceptor(context, secretUrl, crypto, dynamic) {

  override fun intercept(chain: Interceptor.Chain): Response {
    val response = super.intercept(chain)
    if (response.code() != 401) return response
    response.close()
    synchronized(this) { key = null }
    return super.intercept(chain)
  }
}
