/*
 * Parses a JS call's model into a parameter map when the controller is built, then sends one of
 * two network requests based on that map's "action" entry. Each request runs in a coroutine on
 * this controller's scope. On a successful response the payload is turned into JSON text with Gson
 * and passed to callBack. Set the callback before dispatching: if it is still null when the
 * response arrives, the result is dropped.
 */
package com.hello.game.container.controller

import com.carkey.hybrid.JsCallProto
import com.google.gson.Gson
import com.hello.game.container.json.JsonUtils2
import com.hello.game.container.net.GameNetServiceFactory
import com.hello.game.container.net.model.GameLightRequest
import com.hello.game.container.net.model.GameRequest
import com.hello.game.container.service.CallBack
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import kotlinx.coroutines.launch

class GameActionController(jsCallProto: JsCallProto) {

    var callBack: CallBack? = null

    /**
     * Parsed once at construction. Both request methods read this map.
     */
    var params: HashMap<String, Any>? = JsonUtils2.parseToMap(jsCallProto.model)

    private val scope = AppScope()

    fun setCallBackChecked(callBack: CallBack) {
        this.callBack = callBack
    }

    fun dispatchAction() {
        // Without parsed params nothing is sent.
        val map = params ?: return
        var action = ""
        if (map.containsKey("action")) {
            action = map["action"].toString()
        }
        // Any other action, including the empty default when the key is missing, is ignored. For
        // example, {"action":"pet.user.receiveUserMedal","medalId":7} goes to requestMedal.
        if (action == "pet.user.getMedalMap") {
            requestAction(action)
        } else if (action == "pet.user.receiveUserMedal") {
            requestMedal(action)
        }

    }

    fun requestAction(action: String) {

        val request = GameRequest()
        request.action = action

        // dispatchAction returns before this finishes. An unsuccessful response produces no
        // callback at all.
        scope.launch {
            val call = GameNetServiceFactory.gameNetService.call(request)
            val data = call.awaitHiResponse()
            if (data.isSuccess()) {
                val mp = Gson().toJson(data.data)
                callBack?.onSuccess(mp)
            }
        }
    }

    fun requestMedal(action: String) {
        val request = GameLightRequest()

        request.action = action
        // The value's toString text is sent. A missing medalId sends an empty string.
        request.medalId = if (params!!.containsKey("medalId")) params!!["medalId"].toString() else ""

        scope.launch {
            val call = GameNetServiceFactory.gameNetService.callLight(request)
            val data = call.awaitHiResponse()
            if (data.isSuccess()) {
                val json = Gson()
                // A null payload is reported as an empty string rather than the text "null" that
                // Gson's toJson would give.
                if (data.data == null) {
                    callBack?.onSuccess("")
                } else {
                    val mp = json.toJson(data.data)
                    callBack?.onSuccess(mp)
                }
            }
        }
    }
}
