/*
 * Handles the script's ajax call: it reads a request object from the first argument, sends its
 * data map as a POST through HttpClient on an IO coroutine, and reports back through the object's
 * success or error functions. Both callbacks are handed back through the request object's post
 * instead of being run on the IO coroutine.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.js.convert.JsonConverter
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.js.wrapper.JSBridgeResult
import com.cytavel.magiccube.v2.log.CardLogger
import com.cytavel.magiccube.v2.net.HttpClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AjaxBridge : BridgeBase(), IWKVoidBridge {

    override fun getBridgeName() = "ajax"

    override fun call(bridgeContext: BridgeContext, jsObject: IWKJSObject?, array: IWKJSArray?) {
        // Config, its bundle (used as the coroutine scope) and a supported context are all
        // required. If any of them is missing, the call ends and no callback reaches the script.
        val cardConfig = config ?: return
        val scope = cardConfig.bundle ?: return
        if (!isContextSupported()) {
            return
        }
        val jsFunction = array?.getObject(0) ?: return
        if (jsFunction.isUndefined() || jsFunction.isNull()) {
            return
        }

        // A missing type defaults to POST, so only an explicitly given non-POST type is dropped.
        val type = jsFunction.getString("type") ?: "POST"
        // Without a data map nothing is sent and neither callback fires.
        val params = jsFunction.getMap("data") ?: return

        scope.launch(Dispatchers.IO) {
            try {
                // Removing action and module leaves only the request parameters in the map. For
                // example, {action:"a", module:"m", id:1} posts id=1 to module m with action a.
                val action = params.remove("action") as? String
                val module = params.remove("module") as? String

                // A blank action or module is only logged; the script gets no error callback.
                if (action.isNullOrBlank() || module.isNullOrBlank()) {
                    CardLogger.e("action 和 module 不能为空！action: $action module: $module")
                    return@launch
                }

                // Only POST requests are sent; other types are ignored
                val response = if (type == "POST") {
                    HttpClient.post(module, action,  params)
                } else {
                    return@launch
                }

                // The response is repacked into a code/msg/data map and converted to a JS value in
                // the bridge's context before it is passed to success.
                val result = hashMapOf(
                    "code" to response.code,
                    "msg" to response.msg,
                    "data" to response.data
                )

                jsFunction.post {
                    if (jsFunction.hasFunction("success")) {
                        jsFunction.callFunction(
                            "success", JSBridgeResult(bridgeContext.host.getJsContext())
                                .push(JsonConverter.toJSValue(result, bridgeContext.jsContext))
                        )
                    }
                }
            } catch (e: Throwable) {
                // Any failure, whether in the HTTP call or in the conversion, is printed and
                // reported by calling error with no argument, if the script supplied an error
                // function.
                e.printStackTrace()
                ThreadUtils.runOnUiThread {
                    jsFunction.post {
                        if (jsFunction.hasFunction("error")) {
                            jsFunction.callFunction("error", null)
                        }
                    }
                }

            }
        }
    }
}
