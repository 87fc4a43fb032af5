/*
 * Mutable settings for the networking library, filled in by the caller and passed to
 * Networking.init or createService. Encryption, monitoring, SSL and auto-switch start enabled, and
 * the auth and extension-param providers default to empty results. The debug flag lives in the
 * companion object, so all instances share it.
 */
package com.cytavel.networking.http.core

import okhttp3.Dns
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import org.json.JSONObject
import retrofit2.Converter
import java.util.concurrent.ExecutorService

/**
 * 配置类，用于集中配置networking库
 */
class NetworkingConfig {

  var logging: Boolean = false
  var baseUrl: String? = null
  var callListener: HttpCallListener? = null
  var traceListener: TraceListener? = null
  var httpClient: OkHttpClient? = null
  var retryEnabled: Boolean = false
  var dns: Dns? = null
  var executor: ExecutorService? = null
  var converterFactory: Converter.Factory? = null
  var appKey: String = ""
  var platformId = "62"
  /**
   * CryptoInterceptor checks this on every request. When it is false, every request goes out
   * unencrypted.
   */
  var encryptEnabled = true
  var monitorEnabled = true
  var token = ""
  var authInfoProvider: AuthInfoProvider = DefaultAuthInfoProvider()
  var requestInterceptors: List<Interceptor> = ArrayList()
  var responseInterceptors: List<Interceptor> = ArrayList()
  var authInterceptors: List<Interceptor> = ArrayList()
  var errorInterceptors: List<Interceptor> = ArrayList()
  var autoSwitch = true
  var sslEnabled = true
  var extensionParamProvider: ExtensionParamProvider = DefaultExtensionParamProvider()
  /**
   * Adds the crypto interceptors; dynamic keys come from secretUrl.
   */
  var isAddCryptoInterceptor = false
  /**
   * Must be non-empty when dynamic encryption is requested, or the CryptoInterceptor constructor
   * throws.
   */
  var secretUrl = ""

  companion object {
    private var DEBUG: Boolean? = null
    fun setDebug(debug: Boolean?) {
      DEBUG = debug
    }

    fun getDebug(): Boolean? {
      return DEBUG
    }
  }

  class DefaultAuthInfoProvider : AuthInfoProvider {
    override fun getToken(): String {
      return ""
    }

    override fun getUserId(): String {
      return ""
    }

    override fun getDeviceId(): String {
      return ""
    }
  }

  class DefaultExtensionParamProvider : ExtensionParamProvider {
    override fun getExtensionParams(): JSONObject? {
      return null
    }
  }
}
