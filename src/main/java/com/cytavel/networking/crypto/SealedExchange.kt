package com.cytavel.networking.crypto

import okhttp3.Interceptor
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

/** Names the scheme that sealed a body, so that the gateway knows how to open it. */
const val CRYPTO_HEADER = "X-Crypto"

/**
 * Sends the request with its body sealed by [seal] and hands back the answer opened by [open];
 * a request without a body, and an answer that is not 2xx, pass as they are.
 */
internal fun Interceptor.Chain.proceedSealed(scheme: String, seal: (ByteArray) -> ByteArray,
                                             open: (ByteArray) -> ByteArray): Response {
  val request = request()
  val body = request.body() ?: return proceed(request)
  val plain = Buffer().also { body.writeTo(it) }.readByteArray()
  val response = proceed(request.newBuilder().header(CRYPTO_HEADER, scheme)
      .method(request.method(), RequestBody.create(body.contentType(), seal(plain))).build())
  val answer = response.body()
  if (!response.isSuccessful || answer == null) return response
  return response.newBuilder().body(ResponseBody.create(answer.contentType(), open(answer.bytes()))).build()
}
