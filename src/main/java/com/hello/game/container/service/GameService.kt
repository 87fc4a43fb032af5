/*
 * Receives JavaScript calls from a hybrid web page, one handler per @HybridMethod, and hands each
 * to a controller or tracker built from the incoming JsCallProto. request and clickEvent register
 * a CallBack on their controller, and that CallBack answers the page through jsCallbackHandler
 * under the call's callbackId. The tracking handlers parse the call's model into a map and pass it
 * to a new TrackEventController. loadCompleteHandler turns the page's load result into a local
 * broadcast, and refreshMap runs in the other direction, calling into the page from native code.
 */
package com.hello.game.container.service

import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.carykey.hybrid.annotation.HybridMethod
import com.carykey.hybrid.annotation.HybridService
import com.hello.game.container.json.JsonUtils2
import com.hello.game.container.controller.GameActionController
import com.hello.game.container.controller.HybridJsCallController
import com.hello.game.container.controller.TrackEventController
import com.cytavel.publicbundle.logger.EasyBikeLog
import org.json.JSONObject

@HybridService(name = "GameService")
class GameService : BaseHybridService() {
    @HybridMethod
    fun request(jsCallProto: JsCallProto) {
        val gameActionController = GameActionController(jsCallProto)
        // The callback is registered before dispatchAction so that the controller has somewhere to
        // deliver its result, even if it answers synchronously.
        gameActionController.setCallBackChecked(object : CallBack {
            override fun onSuccess(data: String?) {
                try {
                    var result: JSONObject? = null
                    // A null or empty payload is not parsed, so callbackOk receives a null result.
                    // Text that is not a JSON object makes the JSONObject constructor throw, the
                    // catch swallows the exception, and the page then gets no callback.
                    if (!data.isNullOrEmpty()) {
                        result = JSONObject(data)
                    }
                    jsCallbackHandler.callbackOk(result, jsCallProto.callbackId)
                } catch (e: Exception) {
                }
            }

            override fun onFailure(data: String?) {
                try {
                    // If parseObject yields null, the puts are skipped and callbackFail receives
                    // null. Otherwise "code" and "msg" replace any keys of the same name in the
                    // payload.
                    val result = JsonUtils2.parseObject(data)
                    result?.put("code", -1)
                    result?.put("msg", "网络开小差")
                    jsCallbackHandler.callbackFail(result, "", jsCallProto.callbackId)
                } catch (e: Exception) {
                }
            }
        })
        gameActionController.dispatchAction()
    }


    @HybridMethod
    fun clickEvent(jsCallProto: JsCallProto) {
        val hybridJsCallController = HybridJsCallController(jsCallProto)
        hybridJsCallController.setCallBackChecked(object : CallBack {
            override fun onSuccess(data: String?) {
                try {
                    // The payload is stored as a plain string rather than parsed. For example,
                    // "abc" becomes {"code":0,"msg":"ok","data":"abc"}. With org.json, putting a
                    // null value removes the key, so a null payload leaves out "data".
                    val result = JSONObject()
                    result.put("code", 0)
                    result.put("msg", "ok")
                    result.put("data", data)
                    jsCallbackHandler.callbackOk(result, jsCallProto.callbackId)
                } catch (e: Exception) {
                }
            }

            override fun onFailure(data: String?) {
                try {
                    val result = JsonUtils2.parseObject(data)
                    result?.put("code", -1)
                    result?.put("msg", "网络开小差")
                    jsCallbackHandler.callbackFail(result, "", jsCallProto.callbackId)
                } catch (e: Exception) {
                }
            }
        })
        hybridJsCallController.reportWithClickType()
    }


    @HybridMethod
    fun goBack(jsCallProto: JsCallProto) {
        // No callback is registered here, so the page gets no reply from this handler.
        val hybridJsCallController = HybridJsCallController(jsCallProto)
        hybridJsCallController.sendParams()
    }

    @HybridMethod
    fun router(jsCallProto: JsCallProto) {
        val hybridJsCallController = HybridJsCallController(jsCallProto)
        hybridJsCallController.reportClickTypeTwo()
    }

    /**
     * 刷新地图
     */
    fun refreshMap() {
        // This method has no @HybridMethod annotation, so native code calls it to run the page's
        // global refreshMapData function. Passing null discards whatever the function returns.
        webView.evaluateJavascript("refreshMapData()", null)
    }

    /**
     * 页面停留时长埋点上报
     */
    @HybridMethod
    fun pageEnterEventTrack(jsCallProto: JsCallProto) {
        try {
            // Exceptions from parsing or from tracking are only logged, and the page receives no
            // callback either way. The three handlers that follow use the same pattern.
            val params = JsonUtils2.parseToMap(jsCallProto.model).apply { TrackEventController().trackPageView(this) }
        } catch (e: Exception) {
            e.printStackTrace()
            EasyBikeLog.debug("GameService --> pageEnterEventTrack, $e")
        }
    }

    /**
     * 页面停留时长埋点上报
     */
    @HybridMethod
    fun pageOutEventTrack(jsCallProto: JsCallProto) {
        try {
            val params = JsonUtils2.parseToMap(jsCallProto.model).apply { TrackEventController().trackPageViewOut(this) }
        } catch (e: Exception) {
            e.printStackTrace()
            EasyBikeLog.debug("GameService --> pageOutEventTrack, $e")
        }
    }


    /**
     * 曝光埋点上报
     */
    @HybridMethod
    fun exposeEventTrack(jsCallProto: JsCallProto) {
        try {
            val params = JsonUtils2.parseToMap(jsCallProto.model).apply { TrackEventController().trackExposeEvent(this) }
        } catch (e: Exception) {
            e.printStackTrace()
            EasyBikeLog.debug("GameService --> exposeEventTrack, $e")
        }
    }

    /**
     * 点击埋点上报
     */
    @HybridMethod
    fun clickEventTrack(jsCallProto: JsCallProto) {
        try {
            val params = JsonUtils2.parseToMap(jsCallProto.model).apply { TrackEventController().trackClickEvent(this) }
        } catch (e: Exception) {
            e.printStackTrace()
            EasyBikeLog.debug("GameService --> clickEventTrack, $e")
        }
    }

    /**
     * Toast
     */
    @HybridMethod
    fun toastMessage(jsCallProto: JsCallProto) {
        val hybridJsCallController = HybridJsCallController(jsCallProto)
        hybridJsCallController.reportClickTypeFive()
    }


    /**
     * 游戏加载结果回调，通过本地广播通知
     */
    @HybridMethod
    fun loadCompleteHandler(jsCallProto: JsCallProto) {
        // The defaults remain when the model lacks a key or fails to parse. Success needs a status
        // whose toString is exactly "1": a numeric 1 gives "1" and counts as success, while a JSON
        // null gives "null" and counts as failure.
        var status: String = "-1" // 1 - 成功，其他 - 失败，默认-1
        var info: String = "游戏加载失败" // 错误提示info字段
        try {
            val params = JsonUtils2.parseToMap(jsCallProto.model)
            if (params.containsKey("status")) status = params["status"].toString()
            if (params.containsKey("info")) info = params["info"].toString()
        } catch (e: Exception) {
            e.printStackTrace()
            EasyBikeLog.debug("GameService --> loadCompleteHandler, $e")
        }
        // The action string must match the one the receiver registers for. The boolean "result"
        // extra is true only for status "1".
        val intent = Intent("game_container_loading_over")
        intent.putExtra("result", status == "1")
        intent.putExtra("info", info)
        // The broadcast is skipped while the host activity is finishing.
        if (!activity.isFinishing) {
            LocalBroadcastManager.getInstance(activity).sendBroadcast(intent)
        }
    }

    @HybridMethod
    fun getInfo(jsCallProto: JsCallProto) {

    }
}
