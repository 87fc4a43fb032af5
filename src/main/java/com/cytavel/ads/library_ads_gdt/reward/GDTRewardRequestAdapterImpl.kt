/*
 * Loads a GDT reward video for an activity. request stores the listener and initialises GDTModule
 * with the slot's app id; once that succeeds, doLoad builds a RewardVideoAD. The ad's listener
 * turns the SDK's load outcome into a success or failure report. After a success, it forwards
 * playback events to a GDTRewardAdResultAdapter. mRewardVideoAD is shared by doLoad, that listener
 * and the result adapter, and each success or failure report is followed by onRequestEnd.
 */
package com.cytavel.ads.library_ads_gdt.reward

import android.app.Activity

import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdRequestAdapter
import com.cytavel.ads.library_ads_base.core.HLRewardAd
import com.cytavel.ads.library_ads_base.core.IRewardAdRequestListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.cytavel.ads.library_ads_base.core.SuccessResult
import com.cytavel.ads.library_ads_base.ext.isValid
import com.cytavel.ads.library_ads_base.ext.tryCatch
import com.cytavel.ads.library_ads_base.interfaces.IInitCallback
import com.cytavel.ads.library_ads_gdt.GDTModule
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions
import com.qq.e.comm.util.AdError

import java.lang.ref.WeakReference

import org.json.JSONObject

internal class GDTRewardRequestAdapterImpl(activity: Activity) : IRewardAdRequestAdapter {

    /*
     * Weak reference to the activity
     */
    private val weakActivity = WeakReference(activity)
    private val activity get() = weakActivity.get()
    /**
     * Replaced on every request, so callbacks from an earlier ad's listener report to the newest
     * listener.
     */
    private var requestListener: IRewardAdRequestListener<HLRewardAd>? = null

    /**
     * Overwritten by each doLoad, and onADLoad checks validity through this field rather than
     * through the ad it created.
     */
    private var mRewardVideoAD: RewardVideoAD? = null

    /**
     * The finally block delivers onRequestEnd even if the failure callback throws.
     */
    private fun onRequestFailed(code: Int, msg: String) {
        try {
            requestListener?.onRequestFailed(code, msg)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    private fun onRequestSuccess(successResult: SuccessResult<HLRewardAd>) {
        try {
            requestListener?.onRequestSuccess(successResult)
        } finally {
            requestListener?.onRequestEnd()
        }
    }

    override fun request(reqInfo: ReqInfo, listener: IRewardAdRequestListener<HLRewardAd>) {
        requestListener = listener

        // Copied to a local so the null check, isValid and the init callback all use one strong
        // reference, which the callback object keeps alive until it runs.
        val activity = this.activity
        if (activity != null && activity.isValid()) {
            val applicationContext = activity.applicationContext
            GDTModule.init(
                applicationContext, reqInfo.adSlot.appId,
                object : IInitCallback {
                    override fun onSuccess() {
                        doLoad(activity, reqInfo)
                    }

                    override fun onError(code: Int, msg: String) {
                        onRequestFailed(code, msg)
                    }
                })
        } else {
            // GDTModule is not initialised on this path; the failure code here is -2002.
            onRequestFailed(-2002, "activity 已经被销毁")
        }
    }

    private fun doLoad(activity: Activity, reqInfo: ReqInfo) {
        // The ad object and its listener are built on every request, so the listener uses this
        // call's activity, slot id and reqInfo.
        run {
            mRewardVideoAD = RewardVideoAD(
                activity,
                reqInfo.adSlot.slotId,
                object : RewardVideoADListener {
                    private var resultAdapter: GDTRewardAdResultAdapter? = null
                    private var videoCompleted = false

                    override fun onADLoad() {
                        // If the ad is invalid when the load completes, a failure is reported and
                        // resultAdapter stays null. The later playback callbacks then do nothing.
                        if (mRewardVideoAD?.isValid != true) {
                            onRequestFailed(-3001, "广告失效")
                            return
                        }
                        val gdtRewardAdResultAdapter =
                            GDTRewardAdResultAdapter(reqInfo, mRewardVideoAD)
                        val hbRewardAd = HLRewardAd(gdtRewardAdResultAdapter)
                        // Kept so the playback callbacks below reach the same adapter that was
                        // handed to the caller.
                        resultAdapter = gdtRewardAdResultAdapter
                        onRequestSuccess(SuccessResult(reqInfo, hbRewardAd))
                    }

                    override fun onVideoCached() {
                        requestListener?.onRewardVideoCached()
                    }

                    override fun onADShow() {
                        resultAdapter?.innerOnRewardAdShowed()
                    }

                    override fun onADExpose() {

                    }

                    override fun onReward(map: Map<String, Any>?) {
                        // Every SDK reward callback counts as a valid reward; the map is not read.
                        resultAdapter?.innerOnRewardArrived(true)
                    }

                    override fun onADClick() {
                        resultAdapter?.innerOnRewardAdClicked()
                    }

                    override fun onVideoComplete() {
                        // Read by onADClose to decide whether the close counts as a skip.
                        videoCompleted = true
                    }

                    // Closing reports closed, then skipped only if the video did not complete.
                    override fun onADClose() {
                        resultAdapter?.innerOnRewardAdClosed()
                        if (!videoCompleted) resultAdapter?.innerOnSkippedVideo()
                        // Reset so a later close handled by this listener starts again from not
                        // completed.
                        videoCompleted = false
                    }

                    override fun onError(error: AdError?) {
                        val msg = "优量汇激励视频加载失败。" +
                                "" + error?.errorCode + " " + error?.errorMsg
                        // All load errors use -3001; the SDK's code and message appear only in the
                        // text. When error is null, both print as "null".
                        onRequestFailed(-3001, msg)
                    }
                }
            )
        }
        // Runs only for a non-empty mediaExtra. It is parsed as a JSON object, and its string form
        // becomes the custom data in the server-side verification options.
        tryCatch {
            // 设置激励视频的拓展信息,用于服务器验证时透传到服务器
            if (!reqInfo.mediaExtra.isNullOrEmpty()) {
                //服务端回调时的自定义信息
                val jsonObject = if (reqInfo.mediaExtra == null) null else JSONObject(reqInfo.mediaExtra)
                val build = ServerSideVerificationOptions.Builder()
                    .setCustomData(jsonObject.toString())
                    .build()
                mRewardVideoAD?.setServerSideVerificationOptions(build)
            }
        }
        // Loading starts only after the options are set, so they apply to this load. The outcome
        // arrives through the listener built above.
        mRewardVideoAD?.loadAD()
    }
}
