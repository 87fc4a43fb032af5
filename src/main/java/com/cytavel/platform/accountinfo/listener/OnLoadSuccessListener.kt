package com.cytavel.platform.accountinfo.listener

/**
 * Told the account data once it is loaded (or served from the cache).
 */
interface OnLoadSuccessListener<T> {
    fun onLoadSuccess(t: T)
}
