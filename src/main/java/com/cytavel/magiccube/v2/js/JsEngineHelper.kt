/*
 * Forwards the host's named calls to the card script bound last, queued through the runtime's
 * asyncExecVoidFunc.
 */
package com.cytavel.magiccube.v2.js

import com.cytavel.magiccube.v2.click.IOnCubeJSEngineHandler
import com.cytavel.magiccube.v2.js.convert.JsonConverter
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeHost
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeResult
import com.cytavel.magiccube.v2.log.CardLogger

/**
 * The host's handle on a card's current script.
 */
class JsEngineHelper : IOnCubeJSEngineHandler {

    /**
     * Volatile so that a call on another thread sees the latest bindEngine.
     */
    @Volatile
    private var engine: IJsEngine? = null

    fun bindEngine(jsEngine: IJsEngine) {
        engine = jsEngine
    }

    override fun callMethod(methodName: String, params: Map<String, Any?>?) {
        // With no engine bound, or with a style that has no script, the call is dropped without a
        // log.
        val runtime = engine?.runtime() ?: return
        runtime.asyncExecVoidFunc(object : IVoidFuncDescriptor {
            override fun execute(main: JSBridgeHost) {
                val args = JSBridgeResult(main.getJsContext())
                // Params go as one object argument; null params call the function with no
                // arguments.
                params?.let { args.push(JsonConverter.toJSValue(it, main.getJsContext())) }
                main.callMethod(methodName, args)
            }

            override fun onError(e: Throwable) {
                CardLogger.error("callMethod $methodName failed: $e")
            }
        })
    }
}
