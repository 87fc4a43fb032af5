package com.cytavel.rewardad.loader

import android.app.Activity

/**
 * Loads, caches and shows the reward videos of one slot.
 */
interface IRewardVideoAdLoader {
    fun loadAd(adListener: IRewardVideoAdListener?)

    fun showAd(activity: Activity)

    fun showCachedAd(activity: Activity)

    fun hasReadyAd(): Boolean

    fun destroy()
}
