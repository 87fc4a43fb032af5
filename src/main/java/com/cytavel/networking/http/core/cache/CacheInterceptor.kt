package com.cytavel.networking.http.core.cache

import com.cytavel.library.encrypt.RequestCrypto
import com.cytavel.networking.http.core.HttpClientManager
import com.cytavel.networking.utils.NetworkUtils
import okhttp3.Cache
import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Answers a GET from the client's cache while the device is offline; everything else goes to the network.
 */
class CacheInterceptor(cache: Cache, crypto: RequestCrypto) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    if (request.method() == "GET" && !NetworkUtils.isNetworkAvailable(HttpClientManager.context)) {
      return chain.proceed(request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build())
    }
    return chain.proceed(request)
  }
}
