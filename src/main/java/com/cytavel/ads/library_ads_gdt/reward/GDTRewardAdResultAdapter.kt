/*
 * Wraps a loaded GDT reward video so the base result adapter can show it. The internal inner
 * methods pass the SDK's show, click, close, reward and skip events on to the base class's doOn
 * hooks. They are called from the load listener in the request adapter.
 */
package com.cytavel.ads.library_ads_gdt.reward

import android.app.Activity
import android.os.Bundle

import com.cytavel.ads.library_ads_base.adapter.reward.HBBaseRewardAdResultAdapter
import com.cytavel.ads.library_ads_base.adapter.reward.IRewardAdInteractionListener
import com.cytavel.ads.library_ads_base.core.ReqInfo
import com.qq.e.ads.rewardvideo.RewardVideoAD

internal class GDTRewardAdResultAdapter(
    reqInfo: ReqInfo,
    private val mRewardVideoAD: RewardVideoAD?
) : HBBaseRewardAdResultAdapter(reqInfo) {

    override fun show(activity: Activity) {
        // Nothing happens when the ad object is null or no longer valid, and no callback reports
        // that case.
        if (mRewardVideoAD?.isValid == true) {
            mRewardVideoAD.showAD()
        }
    }

    override fun setRewardAdInteractionListener(listener: IRewardAdInteractionListener) {
        super.setRewardAdInteractionListener(listener)
    }

    internal fun innerOnRewardAdShowed() {
        doOnRewardAdShowed()
    }

    internal fun innerOnRewardAdClicked() {
        doOnRewardAdClicked()
    }

    internal fun innerOnRewardAdClosed() {
        doOnRewardAdClosed()
    }

    internal fun innerOnRewardArrived(
        isRewardValid: Boolean, extra: Bundle? = null, code: Int? = 0, msg: String? = "success"
    ) {
        doOnRewardArrived(isRewardValid, extra, code, msg)
    }

    internal fun innerOnSkippedVideo() {
        doOnSkippedVideo()
    }
}
