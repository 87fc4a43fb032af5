/*
 * Ties Taobao sign-in, gateway binding and Taobao page opening together. loginAndBindTaobao chains
 * BCManager.authTaobao into the data service's bindMallUserAccount. jumpToTBByCode fetches a
 * promotion link and opens it through jumpToTBByUrl on the UI thread. bindInfo forwards to
 * BCManager.getBindInfo with the Taobao origin. Each failure maps to a TaoBaoCodeType, and a
 * gateway code is attached only when the gateway refused.
 */
package com.pet.mall.taobao

import android.app.Activity

import com.alibaba.alibcprotocol.param.AlibcShowParams
import com.alibaba.baichuan.android.trade.AlibcTrade
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback
import com.alibaba.baichuan.android.trade.model.AlibcTradeResult
import com.cytavel.networking.http.core.awaitHiResponse
import com.hello.pet.support.scope.ComponentScope
import com.pet.mall.baichuang.BCAuthCallback
import com.pet.mall.baichuang.BCManager
import com.pet.mall.net.MallNetClient
import com.pet.mall.request.PetMallPromoteUrlRequest
import com.pet.mall.service.MallServiceInit
import com.pet.mall.utils.MallConstants

import kotlinx.coroutines.launch

/**
 * The user's Taobao account: sign-in and binding to the pet account, bind state, and Taobao pages.
 */
object TaoBaoService {

    /**
     * Signs in to Taobao, then binds the granted token to the user's account on the gateway.
     */
    fun loginAndBindTaobao(activity: Activity, callback: TaoBaoCallback) {
        BCManager.authTaobao(activity, object : BCAuthCallback {
            override fun onSuccess(accessToken: String, openId: String, expireTime: String) {
                // The token is sent as given. authTaobao passes an empty string when the session
                // holds no token.
                MallServiceInit.getMallService().bindMallUserAccount(accessToken, MallConstants.MALL_ORIGIN_TAOBAO) { bound, code, msg ->
                    if (bound) callback.onSuccess()
                    else callback.onError(TaoBaoCodeType.BIND_ERROR, msg ?: "", code)
                }
            }

            // A sign-in failure is reported as AUTH_ERROR with no service code, because the
            // gateway was never reached.
            override fun onError(msg: String) {
                callback.onError(TaoBaoCodeType.AUTH_ERROR, msg, null)
            }
        })
    }

    fun bindInfo(callback: TaoBaoBindInfoCallback) {
        BCManager.getBindInfo(MallConstants.MALL_ORIGIN_TAOBAO, callback)
    }

    /**
     * Opens [url] as a Taobao page; [onSuccess][TaoBaoCallback.onSuccess] once it is open.
     */
    fun jumpToTBByUrl(activity: Activity, url: String, params: org.json.JSONObject?, callback: TaoBaoCallback) {
        // The page opens with default show parameters and no taoke or tracking parameters.
        val opened = AlibcTrade.openByUrl(activity, url, AlibcShowParams(), null, null, object : AlibcTradeCallback {
            override fun onTradeSuccess(result: AlibcTradeResult?) {}

            // A failure reported by the SDK becomes JUMP_ERROR, with the SDK's message and no
            // service code.
            override fun onFailure(code: Int, msg: String?) {
                callback.onError(TaoBaoCodeType.JUMP_ERROR, msg ?: "", null)
            }
        })
        // Any return value other than OPEN_FAILED counts as opened.
        if (opened != AlibcTrade.OPEN_FAILED) callback.onSuccess()
    }

    /**
     * Opens the Taobao item [code] through its promotion link from the gateway.
     */
    fun jumpToTBByCode(activity: Activity, code: String, params: org.json.JSONObject?, callback: TaoBaoCallback) {
        ComponentScope().launch {
            val response = MallNetClient.fetchMineService().requestMallPromoteUrl(PetMallPromoteUrlRequest().apply {
                origin = MallConstants.MALL_ORIGIN_TAOBAO
                promoteType = 0
                itemId = code
            }).awaitHiResponse()
            val url = response.data?.url
            if (!response.isSuccess || url.isNullOrEmpty()) {
                // The gateway code is attached only when the request itself failed. A successful
                // response with an empty url reports JUMP_ERROR with a null code.
                callback.onError(TaoBaoCodeType.JUMP_ERROR, response.msg ?: "", if (response.isSuccess) null else response.code)
                return@launch
            }
            // Hops to the activity's UI thread before opening the page.
            activity.runOnUiThread { jumpToTBByUrl(activity, url, params, callback) }
        }
    }
}
