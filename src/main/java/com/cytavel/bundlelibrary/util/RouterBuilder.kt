package com.cytavel.bundlelibrary.util

import android.content.Context
import com.cytavel.router.HelloRequest
import com.cytavel.router.HelloRouter

/**
 * Builds a router request for a page, by its path (scheme and host of the app's routes) or by a
 * whole URL, and starts it.
 */
class RouterBuilder private constructor(private val context: Context) {
    private var path: String? = null
    private var url: String? = null

    fun path(path: String) = apply { this.path = path }

    fun url(url: String) = apply { this.url = url }

    fun build(): HelloRequest =
        url?.let { HelloRouter.buildUriRequest(context, it) } ?: HelloRouter.buildPathRequest(context, path)

    fun start() = build().start()

    companion object {
        @JvmStatic
        fun from(context: Context) = RouterBuilder(context)
    }
}
