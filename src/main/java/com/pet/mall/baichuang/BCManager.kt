package com.pet.mall.baichuang

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.alibaba.alibcprotocol.param.AlibcShowParams
import com.alibaba.alibcprotocol.param.AlibcTaokeParams
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.AlibcTradeSDK
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcTradeResult
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback
import com.alibaba.baichuan.trade.biz.login.AlibcLogin
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback
import com.alibaba.fastjson.JSONObject
import com.pet.mall.service.MallServiceInit
import com.pet.mall.taobao.TaoBaoBindInfoCallback
import com.pet.mall.taobao.TaoBaoCallback
import com.pet.mall.taobao.TaoBaoCodeType
import com.pet.mall.taobao.TaoBaoService
import com.pet.mall.utils.MallConstants

/**
 * The mall's access to Alibaba Baichuan (Taobao): starts its SDK with the app.
 */
object BCManager {

    private const val TAG = "BCManager"

    fun initialize(application: Application?) {
        AlibcTradeSDK.asyncInit(application, object : AlibcTradeInitCallback {
            override fun onSuccess() {
                Log.d(TAG, "baichuan init success")
            }

            override fun onFailure(code: Int, msg: String?) {
                Log.e(TAG, "baichuan init failed: $code $msg")
            }
        })
    }

    /**
     * Signs in to Taobao and answers the session's granted token.
     */
    fun authTaobao(activity: Activity, callback: BCAuthCallback) {
        AlibcLogin.getInstance().showLogin(object : AlibcLoginCallback {
            override fun onSuccess(loginResult: Int, openId: String?, userNick: String?) {
                val session = AlibcLogin.getInstance().session
                callback.onSuccess(session?.topAccessToken ?: "", openId ?: "", session?.topExpireTime ?: "")
            }

            override fun onFailure(code: Int, msg: String?) {
                callback.onError(msg ?: "")
            }
        })
    }

    /**
     * Authorises the mall of [origin]: Taobao by its sign-in, the others on their [authUrl] page.
     */
    fun auth(activity: Activity, origin: Int, authUrl: String, callback: BCAuthCallback) {
        if (origin == MallConstants.MALL_ORIGIN_TAOBAO) {
            authTaobao(activity, callback)
            return
        }
        if (authUrl.isEmpty()) {
            callback.onError("authUrl is empty")
            return
        }
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(authUrl)))
    }

    /**
     * Signs out of Taobao; answers whether a session was closed.
     */
    fun logout(callback: (Boolean) -> Unit) {
        AlibcLogin.getInstance().logout(object : AlibcLoginCallback {
            override fun onSuccess(loginResult: Int, openId: String?, userNick: String?) {
                callback(true)
            }

            override fun onFailure(code: Int, msg: String?) {
                callback(false)
            }
        })
    }

    /**
     * The bind state of the user's account on the mall of [origin], from the gateway.
     */
    fun getBindInfo(origin: Int, callback: TaoBaoBindInfoCallback) {
        MallServiceInit.getMallService().checkMallStatus(origin) { success, _, msg, isAuth ->
            if (success) {
                callback.onSuccess(JSONObject().apply {
                    put("success", true)
                    put("origin", origin)
                    put("isAuth", isAuth == true)
                })
            } else {
                callback.onError(TaoBaoCodeType.BIND_INFO_ERROR, msg ?: "")
            }
        }
    }

    /**
     * Opens a product of the mall of [origin]: Taobao's [url] as a Taobao page, the others' [url]
     * (or their mini-program link [wxUrl]) as a page.
     */
    fun jumpByUrlNew(activity: Activity, origin: Int, url: String, wxUrl: String, params: org.json.JSONObject?, callback: TaoBaoCallback) {
        if (origin == MallConstants.MALL_ORIGIN_TAOBAO) {
            TaoBaoService.jumpToTBByUrl(activity, url, params, callback)
            return
        }
        val target = url.ifEmpty { wxUrl }
        if (target.isEmpty()) {
            callback.onError(TaoBaoCodeType.JUMP_ERROR, "url is empty", null)
            return
        }
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(target)))
        callback.onSuccess()
    }

    /**
     * Opens a product of the mall of [origin] at [url], as [jumpByUrlNew] does without a mini-program link.
     */
    fun jumpByUrl(activity: Activity, origin: Int, url: String, params: org.json.JSONObject?, callback: TaoBaoCallback) {
        jumpByUrlNew(activity, origin, url, "", params, callback)
    }

    /**
     * Opens the Taobao page [url] as [showParams] say; [callback] gets the open's result code, or the
     * failure's.
     */
    fun openTBByUrl(activity: Activity, url: String?, showParams: AlibcShowParams, taokeParams: AlibcTaokeParams?,
                    trackParams: Map<String, String>?, callback: (Int) -> Unit) {
        val code = AlibcTrade.openByUrl(activity, url, showParams, taokeParams, trackParams, object : AlibcTradeCallback {
            override fun onTradeSuccess(result: AlibcTradeResult?) {}

            override fun onFailure(code: Int, msg: String?) {
                Log.w(TAG, "open failed: $code $msg")
            }
        })
        callback(code)
    }
}
