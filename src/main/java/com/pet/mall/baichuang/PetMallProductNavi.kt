package com.pet.mall.baichuang

import android.app.Activity
import android.util.Log

import com.alibaba.alibcprotocol.param.AlibcDegradeType
import com.alibaba.alibcprotocol.param.AlibcShowParams
import com.alibaba.alibcprotocol.param.AlibcTaokeParams
import com.alibaba.alibcprotocol.param.OpenType
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.storage.SharedPrefs
import com.hello.pet.support.scope.ComponentScope
import com.pet.mall.PetMallWebActivity
import com.pet.mall.net.MallNetClient
import com.pet.mall.request.PetMallAuthUrlRequest
import com.pet.mall.request.PetMallPromoteUrlRequest
import com.pet.mall.service.MallServiceInit
import com.pet.mall.taobao.TaoBaoCallback
import com.pet.mall.taobao.TaoBaoCodeType

import kotlinx.coroutines.launch

/**
 * Opens the malls' products from the feed: authorisation state and page, promotion links, Taobao pages.
 */
object PetMallProductNavi {

    private const val TAG = "PetMallProductNavi"

    /**
     * Answers whether the user's account on the mall of [origin] is authorised; nothing when the
     * request fails.
     */
    fun checkAuth(origin: Int, callback: (Boolean) -> Unit) {
        MallServiceInit.getMallService().checkMallStatus(origin) { success, _, _, isAuth ->
            if (success) callback(isAuth == true)
        }
    }

    /**
     * Asks the gateway for the authorisation page of the mall of [origin], hands its url (null when
     * empty) to [callBack] and opens it; nothing when the request fails.
     */
    fun fetchAuthUrlByOrigin(activity: Activity, origin: Int, callBack: (String?) -> Unit) {
        val userId = SharedPrefs.getInstance(activity, "sp_miaowa_shareinfo").getString("key_miaowa_id") ?: ""
        ComponentScope().launch {
            val response = MallNetClient.fetchMineService().requestMallAuthUrl(PetMallAuthUrlRequest().also { req ->
                req.origin = origin
                req.userId = userId
            }).awaitHiResponse()
            if (!response.isSuccess) return@launch
            val url = response.data?.url
            if (url.isNullOrEmpty()) {
                callBack(null)
            } else {
                callBack(url)
                PetMallWebActivity.start(activity, origin, url, null)
            }
        }
    }

    /**
     * Opens item [itemId] of the mall of [origin] through its promotion link from the gateway.
     */
    fun jumpJDDuoDuoByUrl(activity: Activity, origin: Int, itemId: String) {
        ComponentScope().launch {
            val response = MallNetClient.fetchMineService().requestMallPromoteUrl(PetMallPromoteUrlRequest().apply {
                this.origin = origin
                promoteType = 0
                this.itemId = itemId
            }).awaitHiResponse()
            val url = response.data?.url
            if (!response.isSuccess || url.isNullOrEmpty()) return@launch
            val extraData = org.json.JSONObject().put("url", url).put("origin", origin)
            activity.runOnUiThread {
                BCManager.jumpByUrl(activity, origin, url, extraData, object : TaoBaoCallback {
                    override fun onSuccess() {}

                    override fun onError(errorCodeType: TaoBaoCodeType, msg: String, serviceCode: Int?) {
                        Log.w(TAG, "jump failed: ${errorCodeType.code} $msg")
                    }
                })
            }
        }
    }

    /**
     * Signs in to Taobao first, then opens the product page [clickUrl] under [pid].
     */
    fun startAuth(activity: Activity, clickUrl: String, pid: String) {
        BCManager.authTaobao(activity, object : BCAuthCallback {
            override fun onSuccess(accessToken: String, openId: String, expireTime: String) = openTBByUrl(activity, clickUrl, pid)

            override fun onError(msg: String) {
                Log.w(TAG, "auth failed: $msg")
            }
        })
    }

    /**
     * Opens the Taobao product page [clickUrl] under the promotion position [pid].
     */
    fun openTBByUrl(activity: Activity, clickUrl: String, pid: String) {
        val showParams = AlibcShowParams().apply {
            backUrl = "alipay://"
            openType = OpenType.Native
            clientType = "taobao"
            degradeType = AlibcDegradeType.H5
        }
        BCManager.openTBByUrl(activity, clickUrl, showParams, AlibcTaokeParams(pid), null) { result ->
            Log.d(TAG, "open product result = $result")
        }
    }
}
