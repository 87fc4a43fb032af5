/*
 * Base class that supplies a base URL and reacts to failed URL tests. By default, defaultUrl
 * returns url().
 */
package com.cytavel.networking.http.core

import android.Manifest
import android.os.Handler
import android.os.Looper
import com.cytavel.networking.utils.NetworkUtils
import com.yanzhenjie.permission.AndPermission

abstract class NetworkingProvider {
  private var handler = Handler(Looper.getMainLooper())

  abstract fun url(): String

  open fun defaultUrl() = url()

  @Volatile
  private var error = false

  @Synchronized
  fun onUrlTestFailed(failedUrl: String) {
    // Runs on the main thread. It calls onTestFailed at most once per instance, and only when
    // READ_PHONE_STATE is held and the network is available. Otherwise a later failure can still
    // trigger it.
    handler.post {
      val available = AndPermission.hasPermissions(
          HttpClientManager.context, Manifest.permission.READ_PHONE_STATE) && NetworkUtils.isNetworkAvailable(HttpClientManager.context)
      //has permission
      if (available) {
        if (error) {
          return@post
        }
        //block following fallbacks
        error = true
        onTestFailed()
      }
    }
  }

  abstract fun onTestFailed()
  open fun customCryptoConfig(): ToggleState? {
    return null
  }

  class ToggleState {
    var enabled = true
  }
}
