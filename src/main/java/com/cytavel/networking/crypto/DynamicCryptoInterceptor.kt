/*
 * Encrypts request bodies and decrypts successful answers with a key fetched from secretUrl. The
 * key is Base64-decoded from the answer text and cached for later calls.
 */
package com.cytavel.networking.crypto

import android.content.Context
import android.util.Base64
import com.cytavel.library.encrypt.RequestCrypto
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Seals bodies with a key that [secretUrl] hands out (its answer, Base64), fetched on first use.
 */
open class DynamicCryptoInterceptor(context: Context, private val secretUrl: String,
                                    protected val crypto: RequestCrypto, val dynamic: Boolean) : Interceptor {

  @Volatile
  protected var key: ByteArray? = null

  /**
   * Synchronized, so concurrent first calls fetch the key only once. A failed fetch throws and
   * leaves key null, so the next call tries again.
   */
  @Synchronized
  protected fun key(): ByteArray = key ?: fetchKey().also { key = it }

  private fun fetchKey(): ByteArray {
    // A fresh plain OkHttpClient is used, so this fetch passes through no interceptors.
    OkHttpClient().newCall(Request.Builder().url(secretUrl).build()).execute().use {
      val text = it.body()?.string()
      if (!it.isSuccessful || text.isNullOrEmpty()) throw IOException("no key from $secretUrl: ${it.code()}")
      return Base64.decode(text.trim(), Base64.NO_WRAP)
    }
  }

  override fun intercept(chain: Interceptor.Chain): Response {
    val key = key()
    return chain.proceedSealed("dynamic", { crypto.encrypt(it, key) }, { crypto.decrypt(it, key) })
  }
}
