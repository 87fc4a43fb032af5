package com.cytavel.rewardad

import android.content.Context
import com.cytavel.rewardad.loader.IRewardVideoAdLoader
import com.cytavel.rewardad.loader.RewardVideoAdLoaderImpl

/**
 * Makes the reward video loader of a slot.
 */
object RewardAdFactory {
    fun createLoader(context: Context, adSlot: AdSlot2): IRewardVideoAdLoader =
        RewardVideoAdLoaderImpl(context, adSlot)
}
