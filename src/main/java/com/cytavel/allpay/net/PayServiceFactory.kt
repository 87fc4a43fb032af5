/*
 * Builds Retrofit service proxies from the globally configured Retrofit instance, failing fast
 * with IllegalStateException when the config or its Retrofit has not been set.
 */
package com.cytavel.allpay.net

import com.cytavel.allpay.init.AllPayConfigHolder

object PayServiceFactory {


  fun <T> createService(serviceClass: Class<T>): T {
    val retrofit = AllPayConfigHolder.config?.retrofit ?: throw IllegalStateException(
      "支付初始化错误，请初始化网络模块"
    );
    return retrofit.create(serviceClass)
  }
}
