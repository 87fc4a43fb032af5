package com.cytavel.ads.widget.rewardad

import android.app.Activity
import android.os.Bundle
import com.cytavel.rewardad.AdSlot2
import com.cytavel.rewardad.RewardAdFactory
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.IRewardVideoAdListener
import com.cytavel.rewardad.loader.IRewardVideoAdLoader

/**
 * A reward video of the ad unit adUnitId (the network's slot id): loads it with the given extras
 * through the reward loader and reports its stages to the listener.
 */
class HBRewardAdView(private val activity: Activity) {

    var adUnitId: String = ""

    private var listener: IOnHBRewardAdViewListener? = null
    private var loader: IRewardVideoAdLoader? = null

    fun setOnHBRewardAdViewListener(listener: IOnHBRewardAdViewListener) {
        this.listener = listener
    }

    /**
     * Loads a new video; a video loaded before is dropped. Once cached, the listener hears
     * onRewardAdVideoCached, then onRewardAdLoaded.
     */
    fun loadRewardAd(extra: MutableMap<String, Any>) {
        loader?.destroy()
        val slot = AdSlot2.Builder()
            .setSlotId(adUnitId)
            .setExtraParams(extra.mapValues { it.value.toString() })
            .setTaskId(extra["userTaskId"]?.toString() ?: "")
            .setSdkType(SDKType.TYPE_CSJ)
            .build()
        loader = RewardAdFactory.createLoader(activity, slot).also {
            it.loadAd(object : IRewardVideoAdListener.EmptyRewardVideoAdListener() {
                override fun onAdLoadFailed(code: Int, msg: String?) {
                    listener?.onRewardAdLoadFailed(code, msg ?: "")
                }

                override fun onAdReady() {
                    listener?.onRewardAdVideoCached()
                    listener?.onRewardAdLoaded()
                }

                override fun onAdShow() {
                    listener?.onRewardAdShowed()
                }

                override fun onAdClick() {
                    listener?.onRewardAdClicked()
                }

                override fun onRewardVerify(result: Boolean) {
                    listener?.onRewardAdRewardArrived(result, Bundle())
                }

                override fun onAdClose() {
                    listener?.onRewardAdClosed()
                }
            })
        }
    }

    fun showAd(activity: Activity) {
        loader?.showAd(activity)
    }

    fun release() {
        loader?.destroy()
        loader = null
    }

    /**
     * The stages of a reward video; override the ones needed.
     */
    open class IOnHBRewardAdViewListener {
        open fun onRewardAdLoaded() {}

        open fun onRewardAdLoadFailed(code: Int, msg: String) {}

        open fun onRewardAdVideoCached() {}

        open fun onRewardAdShowed() {}

        open fun onRewardAdClicked() {}

        open fun onRewardAdRewardArrived(isRewardValid: Boolean, extra: Bundle) {}

        open fun onRewardAdClosed() {}
    }
}
