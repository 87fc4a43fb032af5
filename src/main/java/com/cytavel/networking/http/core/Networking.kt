/*
 * Static facade over HttpClientManager. The init method keeps the context and config here and
 * passes them on; every other method forwards listener, interceptor, debug or Retrofit-creation
 * calls. The context and config fields are lateinit, so reading them before init throws.
 */
package com.cytavel.networking.http.core

import android.content.Context
import okhttp3.EventListener
import okhttp3.Interceptor
import retrofit2.Retrofit

/**
 * Networking组件的对外入口，负责初始化、注册监听器与拦截器以及创建Retrofit实例
 */
object Networking {

  /**
   * Delimiter between the bizType and URL halves of the key taken by the three-argument
   * addInterceptor.
   */
  val separator = "==="

  /**
   * 提供从外部获取自己调用的Retrofit
   */
  @JvmStatic
  val services: java.util.HashMap<String, Retrofit>
    get() = HttpClientManager.retrofits

  lateinit var context: Context
  lateinit var config: NetworkingConfig

  fun init(context: Context, config: NetworkingConfig) {
    this.context = context
    this.config = config
    HttpClientManager.init(context, config)
  }

  @JvmStatic
  fun addEventListener(eventListener: EventListener) {
    HttpClientManager.addEventListener(eventListener)
  }

  @JvmStatic
  fun removeEventListener(eventListener: EventListener) {
    HttpClientManager.removeEventListener(eventListener)
  }

  @JvmStatic
  fun setEventListener(eventListener: EventListener) {
    HttpClientManager.setEventListener(eventListener)
  }

  @JvmStatic
  fun setHttpCallListener(callListener: HttpCallListener) {
    HttpClientManager.addCallListener(callListener)
  }

  /**
   * 添加拦截器
   */
  @JvmStatic
  fun addInterceptor(interceptor: Interceptor, bizType: String) {
    // The bizType is passed as both the type and the URL argument.
    HttpClientManager.addInterceptor(interceptor, bizType, bizType)
  }

  /**
   * 以separator分隔的<bizType,url>
   */
  @JvmStatic
  fun addInterceptor(interceptor: Interceptor, bizTypeAndUrl: String, isRemove: Boolean = false) {
    // Keys without the separator are ignored. For example, "pay===/api" splits into bizType "pay"
    // and URL "/api". With isRemove true, only "pay" is used.
    if (bizTypeAndUrl.contains(separator)) {
      val codeList = bizTypeAndUrl.split(separator)
      if (isRemove) HttpClientManager.removeInterceptor(interceptor, codeList[0])
      else HttpClientManager.addInterceptor(interceptor, codeList[0], codeList[1])
    }

  }

  @JvmStatic
  fun setDebug(isDebug: Boolean) {
    HttpClientManager.setDebug(isDebug)
  }

  @JvmStatic
  @JvmOverloads
  fun createService(provider: NetworkingProvider,
                    connectTimeoutSecond: Long = 10L,
                    readTimeoutSecond: Long = 10L): Retrofit {
    return HttpClientManager.createRetrofit(provider, connectTimeoutSecond, readTimeoutSecond)
  }

  /**
   * Unlike the other overload, this one forwards an optional NetworkingConfig to createRetrofit.
   */
  @JvmStatic
  fun createService(provider: NetworkingProvider, connectTimeout: Long = 10L, readTimeout: Long = 10L,
                    config: NetworkingConfig? = null): Retrofit {
    return HttpClientManager.createRetrofit(provider, connectTimeout, readTimeout, config)
  }

}
