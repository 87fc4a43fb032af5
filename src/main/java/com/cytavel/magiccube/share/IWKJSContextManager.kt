package com.cytavel.magiccube.share

import com.quickjs.JSContext

/**
 * Hands out the JavaScript contexts that cards run their scripts in.
 */
interface IWKJSContextManager {
    fun getContext(): JSContext

    fun release(jsContext: JSContext)

    fun releaseAll()
}
