/*
 * Thin wrapper that forwards show, readiness and destroy calls to its adapter; isReady is true
 * only when the adapter reports its material as cached.
 */
package com.cytavel.rewardad.loader.result

import android.app.Activity
import com.cytavel.rewardad.loader.IOnRewardVideoAdInteractionListener
import com.cytavel.rewardad.loader.adapter.INativeAdAdapter

class RewardVideoAd(private val adapter: IRewardVideoAdAdapter) {

    var nativeAd: INativeAdAdapter? = null

    fun show(activity: Activity, listener: IOnRewardVideoAdInteractionListener) {
        adapter.show(activity, listener)
    }

    fun isReady(): Boolean {
        return adapter.isCached()
    }

    fun destroy() {
        adapter.destroy()
    }

}
