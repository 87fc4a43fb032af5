/*
 * Parses a JS call's model into a mutable map and passes it to the ListenerRegistry singleton.
 * Some paths first write a clickType value into the map. Only reportWithClickType also reports to
 * the callback.
 */
package com.hello.game.container.controller

import com.carkey.hybrid.JsCallProto
import com.hello.game.container.ListenerRegistry
import com.hello.game.container.json.JsonUtils2
import com.hello.game.container.service.CallBack
import com.cytavel.bundlelibrary.coroutine.AppScope

class HybridJsCallController(jsCallProto: JsCallProto) {

    var callBack: CallBack? = null

    var params: HashMap<String, Any>? = JsonUtils2.parseToMap(jsCallProto.model)

    private val scope = AppScope()

    fun setCallBackChecked(callBack: CallBack) {
        this.callBack = callBack
    }

    fun reportWithClickType() {
        var map = params ?: return
        if (map.containsKey("clickType")) {
            // The callback gets the raw clickType text before listeners are notified. A missing
            // key skips the callback, but listeners are still notified.
            callBack?.onSuccess(map["clickType"].toString())
        }
        ListenerRegistry.getInstance().notifyWithData(map)
    }

    fun sendParams() {
        // Passes params even when it is null.
        ListenerRegistry.getInstance().notifyWithData(params)
    }

    fun reportClickTypeTwo() {
        val mp = params ?: return
        // This changes the shared map in place, so later calls on this controller also see
        // clickType "2".
        mp["clickType"] = "2"
        ListenerRegistry.getInstance().notifyWithData(mp)
    }

    fun reportClickTypeFive() {
        val mp = params ?: return
        mp["clickType"] = "5"
        ListenerRegistry.getInstance().notifyWithData(mp)
    }

}
