/*
 * Registers a bridge plugin named "PetEC" that maps method names from a tiny app onto BCManager
 * and TaoBaoService calls, choosing the path by an optional "origin" value that defaults to 1.
 * doAction reads "method". Most branches then parse an optional nested "params" JSON string with
 * org.json before calling the service. Outcomes return through callback as fastjson JSONObjects
 * with the same success, msg, errorCode and serviceCode keys as the AliBC plugin. jumpAppMarket
 * instead opens the store listing directly. No state is kept between calls.
 */
package com.pet.mall.taobao

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log

import com.alibaba.fastjson.JSONObject
import com.cytavel.bifrost.annotation.BifrostService
import com.cytavel.bifrost.jsbridge.services.BaseBiFrostPlugin
import com.cytavel.bifrost.services.IBifrostTinyAppDelegate
import com.cytavel.magiccube.utils.ThreadUtils
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager

@BifrostService(name = "PetEC")
class BifrostPetECService : BaseBiFrostPlugin() {

    /**
     * Each branch replies through callback from its own listener or catch block; the try blocks
     * cover parsing and the synchronous part of each service call.
     */
    override fun doAction(
            context: Activity,
            tinyAppId: String?,
            params: JSONObject,
            callback: ((JSONObject) -> Unit),
            delegate: IBifrostTinyAppDelegate
    ) {
        Log.i("BifrostPetECService", "doAction: ${params.toJSONString()}")
        // A missing or unrecognised method matches no branch, so callback is not invoked.
        when (params.getString("method")) {
            ("doBind") -> {
                try {
                    val paramsObj = params.getString("params")
                    // If paramsObj is empty, paramsInfo stays null and origin falls back to 1.
                    val paramsInfo = if (ThreadUtils.isNotEmpty(paramsObj)) {
                        org.json.JSONObject(paramsObj)
                    } else null
                    // optInt also falls back to 1 when origin is absent or cannot be converted to
                    // an int; for example, {"origin":"x"} gives 1, while {"origin":"2"} gives 2.
                    val origin = paramsInfo?.optInt("origin", 1) ?: 1
                    // Binding starts only when origin is 1; with any other origin the branch ends
                    // without calling the service or callback.
                    if (origin == 1) TaoBaoService.loginAndBindTaobao(context, object : TaoBaoCallback {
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
                    resultParams.put("msg", e.message ?: "")
                    callback(resultParams)
                }
            }
            "auth" -> {
                try {
                    val paramsObj = params.getString("params")
                    val paramsInfo = if (ThreadUtils.isNotEmpty(paramsObj)) {
                        org.json.JSONObject(paramsObj)
                    } else null
                    val origin = paramsInfo?.optInt("origin", 1) ?: 1
                    // authUrl is empty when params is empty or lacks the key; BCManager.auth
                    // receives it along with origin.
                    val authUrl = paramsInfo?.optString("authUrl", "") ?: ""
                    BCManager.auth(context, origin, authUrl, object : BCAuthCallback {
                        // Token details are dropped here as well; only success true is returned.
                        override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
                            val resultParams = JSONObject()
                            resultParams.put("success", true)
                            callback(resultParams)
                        }

                        override fun onError(msg: String) {
                            val resultParams = JSONObject()
                            resultParams.put("success", false)
                            resultParams.put("msg", msg)
                            resultParams.put("errorCode", TaoBaoCodeType.AUTH_ERROR.code)
                            callback(resultParams)
                        }
                    })
                } catch (e: Exception) {
                    val resultParams = JSONObject()
                    resultParams.put("success", false)
                    resultParams.put("msg", e.message ?: "")
                    resultParams.put("errorCode", TaoBaoCodeType.AUTH_ERROR.code)
                    callback(resultParams)
                }
            }
            ("getBindInfo") -> {
                try {
                    val paramsObj = params.getString("params")
                    val paramsInfo = if (ThreadUtils.isNotEmpty(paramsObj)) {
                        org.json.JSONObject(paramsObj)
                    } else null
                    val origin = paramsInfo?.optInt("origin", 1) ?: 1
                    // The lookup is routed by origin through BCManager, and a successful reply is
                    // forwarded exactly as the service built it.
                    BCManager.getBindInfo(origin, object : TaoBaoBindInfoCallback {
                        override fun onSuccess(data: JSONObject) {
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
                } catch (e: Exception) {
                    val resultParams = JSONObject()
                    resultParams.put("success", false)
                    resultParams.put("msg", e.message ?: "")
                    callback(resultParams)
                }
            }
            "jumpByUrl" -> {
                try {
                    val paramsObj = params.getString("params")
                    // params is required here: unlike the other PetEC methods, there is no empty
                    // check, so a missing or malformed string throws and is reported as
                    // JUMP_ERROR.
                    val paramsInfo = org.json.JSONObject(paramsObj)
                    val url = paramsInfo.optString("url", "")
                    // url and wx_url both default to empty strings; both are passed to
                    // jumpByUrlNew along with origin and the full paramsInfo.
                    val wxUrl = paramsInfo.optString("wx_url", "")
                    val origin = paramsInfo.optInt("origin", 1)
                    BCManager.jumpByUrlNew(context, origin, url, wxUrl, paramsInfo, object : TaoBaoCallback {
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

                            // A service code replaces msg with fixed text and keeps the original
                            // message in serviceMsg, as in the other bridge replies.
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
            "logout" -> {
                try {
                    val paramsObj = params.getString("params")
                    val paramsInfo = if (ThreadUtils.isNotEmpty(paramsObj)) {
                        org.json.JSONObject(paramsObj)
                    } else null
                    val origin = paramsInfo?.optInt("origin", 1) ?: 1
                    // Logout runs only for origin 1; other origins return without invoking
                    // callback.
                    if (origin == 1) BCManager.logout { success: Boolean ->
                        val resultParams = JSONObject()
                        resultParams.put("success", success)
                        callback(resultParams)
                    }
                } catch (e: Exception) {
                    val resultParams = JSONObject()
                    resultParams.put("success", false)
                    callback(resultParams)
                }
            }
            "jumpAppMarket" -> {
                try {
                    // The listing opened is the running app's own, because the id comes from
                    // context.packageName; this branch reads nothing from params.
                    val marketIntent = Intent(
                            "android.intent.action.VIEW",
                            Uri.parse("market://details?id=" + context.packageName)
                    )
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // the market scheme.
                    marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(marketIntent)
                } catch (e: Exception) {

                }
            }
        }
    }

    /**
     * No fields are held, so there is nothing to set up or release.
     */
    override fun onFinalized() {

    }

    override fun onInitialized() {

    }
}
