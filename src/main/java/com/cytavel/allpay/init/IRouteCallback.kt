package com.cytavel.allpay.init

import android.content.Context

/**
 * The host's router: opens [url] (a page of the app or the web).
 */
interface IRouteCallback {
    fun route(context: Context, url: String)
}
