/*
 * TaskRequester calls onLoadEnd after every request, following any onLoadFailed.
 */
package com.cytavel.taskcenter.loader

interface IOnLoaderListener {
    fun onLoadEnd()

    fun onLoadFailed(code: Int, message: String?)
}
