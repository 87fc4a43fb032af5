package com.cytavel.networking.http.core

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * The first of the client's own interceptors. A gateway call built by [RetrofitFactory] leaves
 * Retrofit addressed to the placeholder [BASE_URL]: it is sent to the URL its provider gave, and
 * a failure to reach that URL is told to the provider. In a test environment the call carries
 * [BYPASS_HEADER], so that no crypto interceptor seals it.
 */
class BypassCryptoInterceptor(private val isTestEnvironment: Boolean) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    var request = chain.request()
    val body = request.body() as? RetrofitFactory.ActionRequestBody
    if (body != null && request.url().host() == PLACEHOLDER_HOST) {
      request = request.newBuilder().url(body.url).build()
    }
    if (isTestEnvironment) {
      request = request.newBuilder().header(BYPASS_HEADER, "1").build()
    }
    try {
      return chain.proceed(request)
    } catch (e: IOException) {
      body?.provider?.onUrlTestFailed(request.url().toString())
      throw e
    }
  }

  companion object {
    const val BYPASS_HEADER = "X-Bypass-Crypto"
    private val PLACEHOLDER_HOST = HttpUrl.get(BASE_URL).host()
  }
}
