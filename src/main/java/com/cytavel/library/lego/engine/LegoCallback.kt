package com.cytavel.library.lego.engine

/**
 * Told how a page's fetch from the server ended.
 */
interface LegoCallback {
    fun onFetchDataSuccess() {}

    fun onFetchDataFailed(code: Int, msg: String?) {}
}
