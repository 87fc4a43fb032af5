/*
 * Hears a card dialog's load: start, then its first success or failure.
 */
package com.cytavel.magiccube.loader.insert

interface IWKInsertLoaderListener {
    fun onLoadStart()

    fun onLoadSuccess(wk: IWKInsert)

    fun onLoadFailed(libCode: Int, msg: String)
}
