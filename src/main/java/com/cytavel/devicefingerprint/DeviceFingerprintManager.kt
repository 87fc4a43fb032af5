package com.cytavel.devicefingerprint

/**
 * Holds the switch that picks the newer dynamic-key scheme; the config centre sets it.
 */
object DeviceFingerprintManager {

  @Volatile
  private var updateCryptoEnabled = false

  @JvmStatic
  fun isUpdateCryptoEnabled() = updateCryptoEnabled

  @JvmStatic
  fun setUpdateCryptoEnabled(enabled: Boolean) {
    updateCryptoEnabled = enabled
  }
}
