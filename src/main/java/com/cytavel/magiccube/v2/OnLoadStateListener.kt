/*
 * Receives the outcome of a load: success, or failure with a code and a message.
 */
package com.cytavel.magiccube.v2

interface OnLoadStateListener {
    fun onLoadSuccess()

    fun onLoadFailed(code: Int, message: String)
}
