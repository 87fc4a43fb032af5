package com.cytavel.ads.library_ads_base.interfaces

/**
 * Result of an ad SDK's init.
 */
interface IInitCallback {
    fun onSuccess()

    fun onError(code: Int, msg: String)
}
