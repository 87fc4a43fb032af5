package com.cytavel.networking.http.core

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Marks a gateway call for [CryptoInterceptor] by tagging it with its operation, unless the call
 * bypasses crypto.
 */
class RequestCryptoInterceptor : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val body = request.body() as? RetrofitFactory.ActionRequestBody
    if (body == null || request.header(BypassCryptoInterceptor.BYPASS_HEADER) != null) {
      return chain.proceed(request)
    }
    return chain.proceed(request.newBuilder().tag(String::class.java, body.action).build())
  }
}
