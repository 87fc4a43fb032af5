/*
 * Told whether a splash ad showed in its container, or why it did not.
 */
package com.cytavel.ads.library_ads_base.adapter.splash

interface IHBPLSplashAdShowListener {
    fun showSuccess()

    fun showFailed(code: Int, msg: String)
}
