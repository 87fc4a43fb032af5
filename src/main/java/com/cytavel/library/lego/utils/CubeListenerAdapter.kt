package com.cytavel.library.lego.utils

import com.cytavel.library.lego.protocol.CubeEventBridge
import com.cytavel.library.lego.protocol.DataNotifier
import com.cytavel.magiccube.v2.click.IOnCubeCallNativeListener
import com.cytavel.magiccube.v2.click.JSNotifier

/**
 * Turns a card script's callNative calls into the card's events: with "action" an event for the
 * page (its "data" the event's data), with "url" a native call; callNativePro asks for data and
 * answers the script.
 */
object CubeListenerAdapter {

    @JvmStatic
    fun toNativeListener(bridge: CubeEventBridge): IOnCubeCallNativeListener =
        object : IOnCubeCallNativeListener.EmptyCallNativeListener() {
            override fun onCallNative(params: Map<String, Any?>) {
                val action = params["action"]?.toString()
                val url = params["url"]?.toString()
                when {
                    !action.isNullOrEmpty() -> bridge.onDataEvent(action, HashMap(nonNull(params["data"] as? Map<*, *>)))
                    !url.isNullOrEmpty() -> bridge.onCallNative(url, nonNull(params))
                }
            }

            override fun onCallNativePro(params: Map<String, Any?>, notifier: JSNotifier) {
                bridge.onRequestData(nonNull(params), object : DataNotifier {
                    override fun onData(data: Map<String, Any>?) = notifier.success(data)

                    override fun onError(code: Int, msg: String) = notifier.error(code, msg, null)
                })
            }
        }

    private fun nonNull(map: Map<*, *>?): Map<String, Any> {
        val result = HashMap<String, Any>()
        map?.forEach { (key, value) -> if (key != null && value != null) result[key.toString()] = value }
        return result
    }
}
