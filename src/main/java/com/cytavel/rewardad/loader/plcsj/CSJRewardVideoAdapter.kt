/*
 * Loads a CSJ reward video for one RequestInfo and also serves as the SDK's load and interaction
 * listener. load checks the slot id and context, then starts the SDK through CSJModule.init; on
 * success, loadAd requests the ad with this object as listener. onRewardVideoAdLoad hands back a
 * RewardVideoAd whose show registers this object on the ad, so later show, click, close and reward
 * callbacks reach the caller's listener. Failures use codes -3001 for a blank slot id, -3002 for
 * init failure, -3003 for an SDK load error and -3004 for a released context.
 */
package com.cytavel.rewardad.loader.plcsj

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.alibaba.fastjson.JSON
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_csj.CSJModule
import com.cytavel.rewardad.configs.ModuleConfig
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.LogUtil
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener
import com.cytavel.rewardad.loader.adapter.AdSlotNativeAdAdapter
import com.cytavel.rewardad.loader.adapter.BaseRewardVideoAdAdapter
import com.cytavel.rewardad.loader.adapter.INativeAdAdapter
import com.cytavel.rewardad.loader.request.IOnAdRequestListener
import com.cytavel.rewardad.loader.request.RequestInfo
import com.cytavel.rewardad.loader.result.IRewardVideoAdAdapter
import com.cytavel.rewardad.loader.result.RewardAdResult
import com.cytavel.rewardad.loader.result.RewardVideoAd

class CSJRewardVideoAdapter(
    context: Context,
    private val reqInfo: RequestInfo,
    private val requestListener: IOnAdRequestListener
) : BaseRewardVideoAdAdapter(context),
    TTAdNative.RewardVideoAdListener,
    TTRewardVideoAd.RewardAdInteractionListener {
    private val adSlot = reqInfo.adSlot

    override fun load() {
        // A blank id ends the request before the SDK is touched.
        if (adSlot.slotId.isBlank()) {
            LogUtil.e("穿山甲 slotId 不能为空")
            requestListener.onRequestFailed(reqInfo, SDKType.TYPE_CSJ, -3001, "穿山甲 slotId 为空")
            return
        }
        val context = getContext()
        if (context == null) {
            LogUtil.e("context 被释放")
            requestListener.onRequestFailed(reqInfo, SDKType.TYPE_CSJ, -3004, "context 被释放")
            return
        }
        // The SDK is initialised with the application context, but the ad is loaded with the
        // caller's context. loadAd only runs from the success callback, which comes at once when
        // the SDK is already up.
        CSJModule.init(context.applicationContext, ModuleConfig.appId, object : IInitCallback {
            override fun onSuccess() {
                loadAd(context)
            }

            override fun onError(code: Int, msg: String) {
                LogUtil.e("穿山甲SDK初始化失败")
                requestListener.onRequestFailed(reqInfo, SDKType.TYPE_CSJ, -3002, "穿山甲 SDK 初始化失败: $code : $msg")
            }
        })
    }

    private fun loadAd(context: Context) {
        val isEmptyExtra = adSlot.extras.isNullOrEmpty()
        // Non-empty extras go into the media extra as a JSON string; a serialization failure gives
        // an empty string, the same as null or empty extras.
        val extra = if (isEmptyExtra) "" else kotlin.runCatching { JSON.toJSONString(adSlot.extras) }
            .getOrDefault("")

        val slot = AdSlot.Builder()
            .setCodeId(adSlot.slotId)
            .setExpressViewAcceptedSize(500F, 500F)
            .setImageAcceptedSize(1080, 1920)
            .setMediaExtra(extra)
            .setOrientation(1)
            .build()

        // Passing this routes the SDK's result into onError or onRewardVideoAdLoad below.
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(slot, this)
    }


    /**
     * The SDK's own code survives only in the message text, and the request fails with -3003.
     */
    override fun onError(code: Int, message: String?) {
        requestListener.onRequestFailed(reqInfo, SDKType.TYPE_CSJ, -3003, "$code: $message")
    }

    override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
        // ad may be null, and then the wrapper's show and destroy skip every call on it.
        nativeAdAdapter = AdSlotNativeAdAdapter(adSlot)
        val rewardVideoAdAdapter = object : IRewardVideoAdAdapter {
            override fun isCached(): Boolean {
                // Reads the adapter's cached field, which only the no-argument onRewardVideoCached
                // sets.
                return cached
            }

            override fun show(activity: Activity, listener: IOnRewardVideoAdInteractionListener) {
                // The listener is stored before the activity check, so a finishing or destroyed
                // activity keeps it but shows nothing.
                interactionListener = listener
                if (activity.isFinishing || activity.isDestroyed)
                    return
                ad?.apply {
                    // Registering this adapter makes the SDK's interaction callbacks pass through
                    // interactionListener.
                    setRewardAdInteractionListener(this@CSJRewardVideoAdapter)
                    interactionType
                    showRewardVideoAd(activity)
                }
            }

            override fun destroy() {
                // Detaching both listeners and clearing interactionListener means no callback
                // reaches the caller after destroy.
                ad?.apply {
                    setRewardAdInteractionListener(null)
                    setDownloadListener(null)
                }
                interactionListener = null
            }

        }
        val mediationRewardVideoAd = RewardVideoAd(rewardVideoAdAdapter)
        mediationRewardVideoAd.nativeAd = nativeAdAdapter
        requestListener.onRequestSuccess(reqInfo, RewardAdResult(adSlot, mediationRewardVideoAd))
    }

    /**
     * Stays false until the video material is cached; the overload that takes an ad does nothing.
     */
    private var cached: Boolean = false
    override fun onRewardVideoCached() {
        cached = true
        requestListener.onMaterialCached(reqInfo)
        // With AdSlotNativeAdAdapter this call has no effect, because its onVideoCached is empty.
        nativeAdAdapter?.onVideoCached()
    }

    override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
    }

    override fun onAdShow() {
        // Interaction callbacks are forwarded only while a listener from show is held, so before
        // show or after destroy they are dropped.
        interactionListener?.onAdShow()
    }

    override fun onAdVideoBarClick() {
        interactionListener?.onAdVideoBarClick()
    }

    override fun onAdClose() {
        interactionListener?.onAdClose()
    }

    override fun onVideoComplete() {
    }

    override fun onVideoError() {

    }

    override fun onRewardVerify(
        rewardVerify: Boolean,
        rewardAmount: Int,
        rewardName: String?,
        code: Int,
        msg: String?
    ) {
        LogUtil.info("穿山甲 >> onRdVerify($rewardVerify, $rewardAmount, $rewardName, $code, $msg)")
        // Only the verify flag is forwarded; the amount, name, code and message are only logged.
        interactionListener?.onRewardVerify(rewardVerify)
    }

    override fun onSkippedVideo() {

    }

    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
        // The arrival of the reward is only logged.
        LogUtil.info("穿山甲 >> onRewardArrived($isRewardValid, $rewardType, $extraInfo)")
    }

    /**
     * Set by show and cleared by destroy.
     */
    private var interactionListener: IOnRewardVideoAdInteractionListener? = null
    /**
     * Created on ad load and attached to the returned RewardVideoAd as its nativeAd.
     */
    private var nativeAdAdapter: INativeAdAdapter? = null
}
