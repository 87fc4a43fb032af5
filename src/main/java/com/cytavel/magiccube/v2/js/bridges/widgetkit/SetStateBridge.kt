/*
 * Handles a JS "setState" call by parsing the first argument into SetStateFuncArgs and posting the
 * work onto the card's styleState queue. When the block runs, a dataset change merges the bridge
 * context's data into cardData and, only while a session holds, sends the merged map to the http
 * listener and re-renders the card. A non-null onNativeRequestEnd is reported to the same listener
 * as a SetStateResponse. Context support is checked before posting and again when the block runs.
 */
package com.cytavel.magiccube.v2.js.bridges.widgetkit

import com.cytavel.magiccube.v2.click.net.SetStateRequest
import com.cytavel.magiccube.v2.click.net.SetStateResponse
import com.cytavel.magiccube.v2.js.bridges.model.SetStateFuncArgs
import com.cytavel.magiccube.v2.js.wrapper.IWKJSArray
import com.cytavel.magiccube.v2.js.wrapper.IWKJSObject
import com.cytavel.magiccube.v2.log.CardLogger
import org.json.JSONObject

class SetStateBridge : BridgeBase(), IWKVoidBridge{
    override fun call(main: BridgeContext, fn: IWKJSObject?, args: IWKJSArray?) {
        if (!isContextSupported()) {
            return
        }
        val card = card ?: return
        val config = config ?: return
        val cardData = cardData ?: return

        // A missing or non-object first argument falls back to an empty JSONObject, so
        // fromJSONObject always gets an object.
        val fnParams = args?.getObject(0)?.toJSONObject() ?: JSONObject()
        val setStateArgs = SetStateFuncArgs.fromJSONObject(fnParams)
        // main.data is read now, at call time, not when the posted block runs.
        val data = main.data
        card.styleState.post{
            // Checked again because support can change between posting and running.
            if (!isContextSupported()) {
                return@post
            }
            // 1. datasetChanged
            if (setStateArgs.datasetChanged && data != null) {
                cardData.updateData(data)
                // 局部刷新
                if (hasSession()) {
                    // The whole merged card data, not only main.data, is what the listener and the
                    // card receive.
                    val newData = cardData.toMap()
                    config.callbacks?.httpListener?.onDataUpdated(newData)
                    card.updateData(
                        card.styleState.currentStyleModel()?.styleUrl ?: "",
                        newData
                    )
                } else {
                    CardLogger.warn("无法执行 setState , sessionId 发生改变，可能是卡片被复用导致！")
                }
            }
            // 2. onNativeRequestEnd
            if (setStateArgs.onNativeRequestEnd != null) {
                val request = SetStateRequest(setStateArgs)
                config.callbacks?.httpListener?.onResponse(SetStateResponse(setStateArgs, request))
            }
        }
    }

    override fun getBridgeName(): String {
        return "setState"
    }


}
