/*
 * Told, for one style url, whether its preload succeeded or failed.
 */
package com.cytavel.magiccube.v2.preload

interface IPreloadStyleCallback {
    fun onSuccess(url: String)

    fun onFailed(code: Int, message: String)
}
