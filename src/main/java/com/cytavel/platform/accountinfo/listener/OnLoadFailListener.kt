package com.cytavel.platform.accountinfo.listener

/**
 * Told that the account data could not be loaded.
 */
interface OnLoadFailListener {
    fun onLoadFail(code: Int, msg: String?)
}
