/*
 * Requests a full-screen video ad that is used as an interstitial. It first checks the activity,
 * then initializes CSJModule with the slot's app id, and on success loads the ad and wraps the
 * cached ad in an HLInsertAd. Every outcome goes through onRequestSuccess or onRequestFailed, and
 * both call onRequestEnd in a finally block. The listener is stored in a field that every request
 * shares.
 */
package com.cytavel.ads.library_ads_csj.insert

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.cytavel.ads.library_ads_base.adapter.insert.IInsertAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLInsertAd
import com.cytavel.ads.library_ads_base.core.IInsertAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_csj.CSJModule
import org.json.JSONObject
import java.lang.ref.WeakReference

internal class CSJInsertRequestAdapterImpl(activity: Activity) : IInsertAdRequestAdapter {
    /**
     * A weak reference means the adapter does not keep the activity alive, so the activity may be
     * null by the time request runs.
     */
    private val weakActivity = WeakReference(activity)
    private val activity: Activity?
        get() = weakActivity.get()

    private var requestListener: IInsertAdRequestListener<HLInsertAd>? = null

    override fun request(reqInfo: ReqInfo, listener: IInsertAdRequestListener<HLInsertAd>) {
        // This overwrites the previous listener, so a second request made before the first
        // finishes redirects the first request's callbacks as well.
        requestListener = listener

        val activity = activity
        if (activity == null || !activity.isValid()) {
            val errMsg = "activity 已经被销毁"
            onRequestFailed(-2002, errMsg)
            return
        }

        val appId = reqInfo.adSlot.appId
        // doLoad runs only after init succeeds; init errors pass their own code and message
        // through unchanged.
        CSJModule.init(activity.applicationContext, appId, object : IInitCallback {
            override fun onSuccess() {
                doLoad(activity, reqInfo)
            }

            override fun onError(code: Int, msg: String) {
                onRequestFailed(code, msg)
            }
        })
    }

    private fun doLoad(activity: Activity, reqInfo: ReqInfo) {
        val mediaExtra = reqInfo.mediaExtra
        var jsonString = ""
        // When mediaExtra is null or empty, jsonString keeps its initial value.
        if (mediaExtra?.isNotEmpty() == true) {
            try {
                jsonString = JSONObject(mediaExtra).toString(0)
            } catch (e: Throwable) {
                // extras that cannot be serialized are sent as an empty string
            }
        }

        val slot = AdSlot.Builder()
            .setCodeId(reqInfo.adSlot.slotId)
            .setMediaExtra(jsonString)

            .setOrientation(TTAdConstant.VERTICAL)
            .build()

        val adNative = TTAdSdk.getAdManager().createAdNative(activity)
        adNative.loadFullScreenVideoAd(slot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, msg: String?) {
                val errMsg = "穿山甲插屏广告加载失败。$code $msg"
                // The SDK's code and message go into the text only; the reported code is always
                // -3001.
                onRequestFailed(-3001, errMsg)
            }

            // Nothing is reported here, so the result is delivered only once the video has been
            // cached.
            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
            }

            // Only the cached overload that carries the ad reports a result; this one does
            // nothing.
            override fun onFullScreenVideoCached() {
            }

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                if (ad == null) {
                    val errMsg = "穿山甲插屏广告返回数据是null。"
                    onRequestFailed(-3002, errMsg)
                } else {
                    val adapter = HBCSJInsertResultAdapter(reqInfo, ad)
                    val insertAd = HLInsertAd(adapter)
                    onRequestSuccess(SuccessResult(reqInfo, insertAd))
                }
            }
        })
    }

    /**
     * The finally block makes onRequestEnd run even if onRequestSuccess throws.
     */
    private fun onRequestSuccess(result: SuccessResult<HLInsertAd>) {
        try {
            requestListener?.onRequestSuccess(result)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    private fun onRequestFailed(code: Int, msg: String) {
        try {
            requestListener?.onRequestFailed(code, msg)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

}
