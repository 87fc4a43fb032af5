package com.cytavel.networking.crypto

import com.cytavel.library.encrypt.RequestCrypto
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Seals the request body with the app's static key and opens the answer with it.
 */
class StaticCryptoInterceptor(private val crypto: RequestCrypto) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response =
      chain.proceedSealed("static", { crypto.encrypt(it) }, { crypto.decrypt(it) })
}
