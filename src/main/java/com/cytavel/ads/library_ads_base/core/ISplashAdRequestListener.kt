package com.cytavel.ads.library_ads_base.core

/**
 * Outcome of one request: success or failure, then the end.
 */
interface ISplashAdRequestListener<T> {
    fun onRequestSuccess(result: SuccessResult<T>)

    fun onRequestFailed(code: Int, msg: String)

    fun onRequestEnd()
}
