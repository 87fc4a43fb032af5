package com.cytavel.magiccube.share

import android.content.Context
import com.quickjs.JSContext
import com.quickjs.QuickJS

/**
 * One JavaScript runtime for the cards of a page; each card's script gets a context of its own.
 */
class WKJSContextManagerV2(context: Context) : IWKJSContextManager {

    private val runtime: QuickJS by lazy { QuickJS.createRuntime() }
    private val contexts = mutableSetOf<JSContext>()

    @Synchronized
    override fun getContext(): JSContext = runtime.createContext().also { contexts.add(it) }

    @Synchronized
    override fun release(jsContext: JSContext) {
        if (contexts.remove(jsContext)) jsContext.close()
    }

    @Synchronized
    override fun releaseAll() {
        contexts.forEach { it.close() }
        contexts.clear()
    }
}
