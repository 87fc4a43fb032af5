/*
 * Handles script "callNativePro" calls that expect a reply. bind requires a "params" JSON object
 * and posts dispatch through proto. Dispatch then runs on the main thread: it converts params to a
 * map and gives it to the listener together with a JSNotifier. Each notifier method converts its
 * map back to JSON and answers through proto as success, error or a named script callback. The
 * lifecycle hooks are empty.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.utils.ThreadUtils
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.JSNotifier
import com.cytavel.magiccube.v2.js.convert.JsonConverter
import com.cytavel.magiccube.v2.log.CardLogger
import org.json.JSONObject

class CallNativeProBridge : ICardJSBridge {

    companion object {
        const val bridgeName = "callNativePro"

        private fun dispatchCallNativePro(
            proto: IJSBridgeProto,
            params: JSONObject
        ) {
            ThreadUtils.runOnMainThread {
                // With no config, callbacks or listener, the script never gets a reply.
                val listener = proto.getConfig()?.callbacks?.callNativeListener ?: return@runOnMainThread

                // Only listeners of this exact type receive onCallNativePro; for any other
                // listener type nothing is called and no reply is sent.
                if (listener is IOnCubeCallNativeListener.EmptyCallNativeListener) {
                    // A conversion result of null is passed on as an empty map.
                    val map = JsonConverter.toMap(params)
                    listener.onCallNativePro(map ?: emptyMap(), object : JSNotifier {
                        override fun success(map: Map<String, Any>?) {
                            proto.callSuccess(JsonConverter.toJson(map))
                        }

                        override fun error(
                            code: Int,
                            msg: String,
                            map: Map<String, Any>?
                        ) {
                            proto.callError(code, msg, JsonConverter.toJson(map))
                        }

                        override fun callMethod(methodName: String, map: Map<String, Any>?) {
                            proto.callMethod(methodName, JsonConverter.toJson(map))
                        }

                    })
                }
            }
        }
    }

    override fun isEnabled(): Boolean = super.isEnabled()

    override fun bind(proto: IJSBridgeProto) {
        val jsonInfo = proto.params
        val params = jsonInfo?.optJSONObject("params")
        // A missing proto.params and a missing "params" key both end here with error -1.
        if (params == null) {
            CardLogger.e("params 不能为空")
            proto.callError(-1, "params null", null)
            return
        }

        CardLogger.e("callNativePro >> $params")
        proto.post {
            dispatchCallNativePro(proto, params)
        }
    }

    override fun onCreate() {

    }

    override fun onResume() {

    }

    override fun onPause() {

    }

}
