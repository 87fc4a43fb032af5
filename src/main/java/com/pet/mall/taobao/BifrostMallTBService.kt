/*
 * Registers a bridge plugin named "AliBC" that maps method names sent from a tiny app onto
 * BCManager and TaoBaoService calls, then reports each outcome through callback as a new fastjson
 * JSONObject. doAction reads the "method" key. The jump methods also parse a nested "params" JSON
 * string with org.json. Replies share one shape: "success", plus "msg" and an "errorCode" from
 * TaoBaoCodeType on failure, and "serviceCode" with "serviceMsg" when the service returns a code.
 * The plugin keeps no state between calls.
 */
package com.pet.mall.taobao

import android.app.Activity
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager

@BifrostService(name = "AliBC")
class BifrostMallTBService : BaseBiFrostPlugin() {

    /**
     * Dispatches one request; callback is invoked from the service listener or, for the jump
     * methods, from the catch block when parsing or starting the jump throws.
     */
    override fun doAction(
        context: Activity,
        tinyAppId: String?,
        params: JSONObject,
        callback: ((JSONObject) -> Unit),
        delegate: IBifrostTinyAppDelegate
    ) {
        // The whole request, including any nested params string, is logged before dispatch.
        Log.i("BifrostMallTBService", "doAction: ${params.toJSONString()}")
        // fastjson's getString returns null for a missing key, and this when has no else branch,
        // so a missing or unknown method runs nothing and callback is never invoked.
        when (params.getString("method")) {
            "taobaoAuth" -> {
                // The accessToken, openId and expireTime delivered on success are not forwarded;
                // the caller only receives success true.
                BCManager.authTaobao(context, object : BCAuthCallback {
                    override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
                        val resultParams = JSONObject()
                        resultParams.put("success", true)
                        callback(resultParams)
                    }

                    override fun onError(msg: String) {
                        val resultParams = JSONObject()
                        resultParams.put("success", false)
                        resultParams.put("msg", msg)
                        // Auth failures always carry AUTH_ERROR, because BCAuthCallback.onError
                        // supplies only a message and no code type.
                        resultParams.put("errorCode", TaoBaoCodeType.AUTH_ERROR.code)
                        callback(resultParams)
                    }
                })
            }
            "taobaoLogout" -> {
                // The logout result becomes the success flag as is, with no msg or errorCode even
                // when it is false.
                BCManager.logout { success: Boolean ->
                    val resultParams = JSONObject()
                    resultParams.put("success", success)
                    callback(resultParams)
                }
            }
            "taobaoBind" -> {
                TaoBaoService.loginAndBindTaobao(context, object : TaoBaoCallback {
                    override fun onSuccess() {
                        val resultParams = JSONObject()
                        resultParams.put("success", true)
                        callback(resultParams)
                    }

                    override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                        val resultParams = JSONObject()
                        resultParams.put("success", false)
                        resultParams.put("msg", msg)
                        resultParams.put("errorCode", errorCodeType.code)

                        // When the service returned a code, msg is replaced by fixed service-error
                        // text and the original message moves to serviceMsg. For example,
                        // serviceCode 1001 with msg "x" yields msg set to that fixed text,
                        // serviceMsg "x" and serviceCode 1001.
                        serviceCode?.let {
                            resultParams.put("serviceCode", serviceCode)
                            resultParams.put("msg", "服务接口错误")
                            resultParams.put("serviceMsg", msg)
                        }

                        callback(resultParams)
                    }
                })
            }
            "taobaoBindInfo" -> {
                TaoBaoService.bindInfo(object : TaoBaoBindInfoCallback {
                    override fun onSuccess(data: JSONObject) {
                        // The service's JSONObject is returned unchanged, so its keys are whatever
                        // TaoBaoService.bindInfo builds rather than the success/msg shape built
                        // here.
                        callback(data)
                    }

                    override fun onError(errorCodeType: TaoBaoCodeType, msg: String) {
                        val resultParams = JSONObject()
                        resultParams.put("success", false)
                        resultParams.put("msg", msg)
                        resultParams.put("errorCode", errorCodeType.code)
                        callback(resultParams)
                    }
                })
            }
            "taobaoJumpByUrl" -> {
                try {
                    // params must hold a JSON string; if it is absent or malformed, the org.json
                    // constructor throws and the catch reports JUMP_ERROR.
                    val paramsObj = params.getString("params")
                    val paramsInfo = org.json.JSONObject(paramsObj)
                    // A missing url key yields an empty string, which is still passed to
                    // jumpToTBByUrl together with the full paramsInfo.
                    val url = paramsInfo.optString("url", "")
                    TaoBaoService.jumpToTBByUrl(context, url, paramsInfo, object : TaoBaoCallback {
                        override fun onSuccess() {
                            val resultParams = JSONObject()
                            resultParams.put("success", true)
                            resultParams.put("msg", "跳转成功")
                            callback(resultParams)
                        }

                        override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                            val resultParams = JSONObject()
                            resultParams.put("success", false)
                            resultParams.put("msg", msg)
                            resultParams.put("errorCode", errorCodeType.code)

                            serviceCode?.let {
                                resultParams.put("serviceCode", serviceCode)
                                resultParams.put("msg", "服务接口错误")
                                resultParams.put("serviceMsg", msg)
                            }

                            callback(resultParams)
                        }
                    })
                } catch (e: Exception) {
                    val resultParams = JSONObject()
                    resultParams.put("success", false)
                    resultParams.put("msg", "跳转失败")
                    resultParams.put("errorCode", TaoBaoCodeType.JUMP_ERROR.code)
                    callback(resultParams)
                }
            }
            "taobaoJumpByCode" -> {
                // As in taobaoJumpByUrl, success here is reported only from onSuccess.
                try {
                    val paramsObj = params.getString("params")
                    val paramsInfo = org.json.JSONObject(paramsObj)
                    // A missing code key becomes an empty string, which is passed on to
                    // jumpToTBByCode.
                    val code = paramsInfo.optString("code", "")
                    TaoBaoService.jumpToTBByCode(context, code, paramsInfo, object : TaoBaoCallback {
                        override fun onSuccess() {
                            val resultParams = JSONObject()
                            resultParams.put("success", true)
                            resultParams.put("msg", "跳转成功")
                            callback(resultParams)
                        }

                        override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                            val resultParams = JSONObject()
                            resultParams.put("success", false)
                            resultParams.put("msg", msg)
                            resultParams.put("errorCode", errorCodeType.code)

                            serviceCode?.let {
                                resultParams.put("serviceCode", serviceCode)
                                resultParams.put("msg", "服务接口错误")
                                resultParams.put("serviceMsg", msg)
                            }

                            callback(resultParams)
                        }
                    })
                } catch (e: Exception) {
                    val resultParams = JSONObject()
                    resultParams.put("success", false)
                    resultParams.put("msg", "跳转失败")
                    resultParams.put("errorCode", TaoBaoCodeType.JUMP_ERROR.code)
                    callback(resultParams)
                }
            }
        }
    }

    /**
     * The plugin has no fields, so both lifecycle hooks are left empty.
     */
    override fun onFinalized() {

    }

    override fun onInitialized() {

    }
}
