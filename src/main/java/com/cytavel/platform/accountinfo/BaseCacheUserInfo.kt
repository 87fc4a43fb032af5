/*
 * Base class for account data that is fetched over the network and kept in memory for a fixed
 * window that the subclass supplies along with the request. load either hands the cached value
 * straight to the success listener or launches a coroutine that runs fetchData and sends the
 * response to success, failure or logout. The cached value and its timestamp are shared instance
 * state, and only a successful fetch writes them.
 */
package com.cytavel.platform.accountinfo

import android.content.Context
import android.os.SystemClock

import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.platform.accountinfo.listener.OnLoadFailListener
import com.cytavel.platform.accountinfo.listener.OnLoadSuccessListener
import com.cytavel.platform.service.account.IAccountService
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.router.HelloRouter

import kotlinx.coroutines.launch

/**
 * desc: 有缓存的基类
 */
abstract class BaseCacheUserInfo<T> {

  /**
   * Milliseconds from SystemClock.elapsedRealtime when the last fetch succeeded, so cacheDuration
   * is compared in milliseconds too.
   */
  private var lastLoadTime: Long = 0
  private var cachedData: T? = null

  /**
   * 获取缓存时长
   */
  abstract val cacheDuration: Int

  /**
   * 执行网络请求
   */
  abstract suspend fun fetchData(context: Context): HiResponse<T>

  /**
   * Every overload forwards to the four-argument load, with isCache true unless it is passed.
   */
  fun load(context: Context, listener: OnLoadSuccessListener<T>?) {
    load(context, true, listener, null)
  }

  fun load(context: Context, listener: OnLoadFailListener?) {
    load(context, true, null, listener)
  }

  fun load(
    context: Context,
    listener: OnLoadSuccessListener<T>?, onLoadFailListener: OnLoadFailListener?
  ) {
    load(context, true, listener, onLoadFailListener)
  }

  fun load(context: Context, isCache: Boolean, listener: OnLoadSuccessListener<T>?) {
    load(context, isCache, listener, null)
  }

  fun load(context: Context, isCache: Boolean, listener: OnLoadFailListener?) {
    load(context, isCache, null, listener)
  }

  fun load(
    context: Context, isCache: Boolean = true, listener: OnLoadSuccessListener<T>? = null,
    onLoadFailListener: OnLoadFailListener? = null
  ) {

    val currentTime = SystemClock.elapsedRealtime()
    EasyBikeLog.warn("fwc", "diff time is " + (currentTime - lastLoadTime))
    // Example: stored at 10000 with cacheDuration 60000, a call at 50000 gives a difference of
    // 40000, so the cached value is used. Passing isCache false, or having no successful fetch
    // yet, always goes to the network.
    if (isCache && cachedData != null && (currentTime - lastLoadTime) < cacheDuration) {
      EasyBikeLog.warn(
        "fwc", "user cache,cacheTime is $cacheDuration diff time is ${currentTime - lastLoadTime}"
      )
      listener?.onLoadSuccess(cachedData!!)
      return
    }

    // Each call that misses the cache launches its own fetch, so overlapping calls each send a
    // request.
    AppScope().launch {
      val response = fetchData(context)

      if (response.isSuccess) {
        // The window is measured from when the response arrives, not from when the request was
        // sent.
        lastLoadTime = SystemClock.elapsedRealtime()
        cachedData = response.data
        listener?.onLoadSuccess(response.data)
      }

      // These checks are separate ifs rather than else branches, so a response with several flags
      // set triggers each matching callback.
      if (response.isApiFailed) {
        onLoadFailListener?.onLoadFail(response.code, response.msg)
      }

      if (response.isTokenError) {
        // A token error logs the user out, and neither listener is notified.
        logout(context)
      }

      if (response.isException) {
        onLoadFailListener?.onLoadFail(response.code, response.msg)
      }
    }
  }

  private fun logout(context: Context?) {
    val accountService = HelloRouter.getService(IAccountService::class.java)
    // If no account service is registered, nothing happens.
    accountService?.startLogout(context)
  }


}
