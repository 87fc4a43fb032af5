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
    private var flags: Int? = null
    private var bizName: String? = null

    fun path(path: String) = apply { this.path = path }

    fun url(url: String?) = apply { this.url = url }

    /** Same as [url]. */
    fun setUrl(url: String) = url(url)

    /** Intent flags of the page's start. */
    fun flags(flags: Int) = apply { this.flags = flags }

    /** Adds intent flags to those set before. */
    fun addFlags(flags: Int) = apply { this.flags = (this.flags ?: 0) or flags }

    /** The business the page belongs to, handed to the page as the extra "bizName". */
    fun bizName(bizName: String) = apply { this.bizName = bizName }

    fun build(): HelloRequest =
        (url?.let { HelloRouter.buildUriRequest(context, it) } ?: HelloRouter.buildPathRequest(context, path)).apply {
            flags?.let { setIntentFlags(it) }
            bizName?.let { putExtra("bizName", it) }
        }

    fun start() = build().start()

    /** Same as [start]. */
    fun open() = start()

    companion object {
        @JvmStatic
        fun from(context: Context) = RouterBuilder(context)

        @JvmStatic
        fun with(context: Context) = RouterBuilder(context)

        @JvmStatic
        fun create(context: Context) = RouterBuilder(context)
    }
}
