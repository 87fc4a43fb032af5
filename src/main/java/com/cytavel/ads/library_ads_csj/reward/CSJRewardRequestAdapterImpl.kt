/*
 * Fetches a reward video through the bytedance open ad SDK. request() stores the listener and
 * checks the held activity, then starts or reuses the SDK through CSJModule.init; on success
 * doLoad builds an AdSlot and loads the video. Each outcome of the request goes through
 * onRequestSuccess or onRequestFailed, and both always end with onRequestEnd. A loaded ad is
 * wrapped in RewardResultAdapter. Its show() registers itself as the interaction listener before
 * playing, so playback events flow into the shared reward flow.
 */
package com.cytavel.ads.library_ads_csj.reward

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cytavel.ads.library_ads_base.adapter.reward.HBBaseRewardAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.IRewardAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_csj.CSJModule
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Requests one Pangolin reward video once the SDK is up; the media extra goes to the network as
 * JSON for its server-side check.
 */
internal class CSJRewardRequestAdapterImpl(activity: Activity) : IRewardAdRequestAdapter {

    /**
     * Held weakly so a pending request does not keep the activity alive; request() fails with
     * -2002 when it is gone or no longer valid.
     */
    private val weakActivity = WeakReference(activity)
    private var requestListener: IRewardAdRequestListener<HLRewardAd>? = null

    override fun request(reqInfo: ReqInfo, listener: IRewardAdRequestListener<HLRewardAd>) {
        // Stored before any check so even the early activity failure reaches this listener; a
        // later request replaces it.
        requestListener = listener
        val activity = weakActivity.get()
        if (activity == null || !activity.isValid()) {
            onRequestFailed(-2002, "activity 已经被销毁")
            return
        }
        // Init takes the application context; the activity itself is only needed afterwards, by
        // createAdNative in doLoad.
        CSJModule.init(activity.applicationContext, reqInfo.adSlot.appId, object : IInitCallback {
            override fun onSuccess() {
                doLoad(activity, reqInfo)
            }

            override fun onError(code: Int, msg: String) {
                onRequestFailed(code, msg)
            }
        })
    }

    private fun doLoad(activity: Activity, reqInfo: ReqInfo) {
        // A null or empty extra becomes an empty string, and so does text that does not parse as a
        // JSON object. For example, abc gives an empty string, while well-formed JSON is sent
        // re-serialized.
        val extra = reqInfo.mediaExtra?.takeIf { it.isNotEmpty() }
            ?.let { runCatching { JSONObject(it).toString() }.getOrDefault("") } ?: ""
        val slot = AdSlot.Builder().setCodeId(reqInfo.adSlot.slotId).setMediaExtra(extra).build()
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                // Whatever code the SDK reports is folded into -3001, with the SDK's code and
                // message appended to the text.
                onRequestFailed(-3001, "穿山甲激励视频加载失败。$code $message")
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                if (ad == null) {
                    onRequestFailed(-3002, "穿山甲激励视频返回数据是null。")
                } else {
                    onRequestSuccess(SuccessResult(reqInfo, HLRewardAd(RewardResultAdapter(reqInfo, ad))))
                }
            }

            override fun onRewardVideoCached() {
                requestListener?.onRewardVideoCached()
            }

            // This overload does not notify the listener; only the no-argument callback above
            // forwards the cached notice.
            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
            }
        })
    }

    private fun onRequestSuccess(result: SuccessResult<HLRewardAd>) {
        // The finally block makes onRequestEnd run even when the listener's success handler
        // throws.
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

    /**
     * Passes the video's show, click, reward, skip and close on to the shared reward flow.
     */
    private class RewardResultAdapter(reqInfo: ReqInfo, private val ad: TTRewardVideoAd) :
        HBBaseRewardAdResultAdapter(reqInfo), TTRewardVideoAd.RewardAdInteractionListener {

        override fun show(activity: Activity) {
            // Registered right before showing so the overrides below receive this playback's
            // events.
            ad.setRewardAdInteractionListener(this)
            ad.showRewardVideoAd(activity)
        }

        override fun onAdShow() = doOnRewardAdShowed()

        override fun onAdVideoBarClick() = doOnRewardAdClicked()

        override fun onAdClose() = doOnRewardAdClosed()

        override fun onVideoComplete() {
        }

        override fun onVideoError() {
        }

        override fun onRewardVerify(rewardVerify: Boolean, rewardAmount: Int, rewardName: String?, code: Int, msg: String?) {
        }

        /**
         * Passed on with code 0 and the message success; the reward type is not forwarded.
         */
        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) =
            doOnRewardArrived(isRewardValid, extraInfo, 0, "success")

        override fun onSkippedVideo() = doOnSkippedVideo()
    }
}
