/*
 * Picks the reward-video adapter for a request from its slot's SDK type, but both branches build a
 * CSJRewardVideoAdapter from the same context, request and listener, so every request gets one.
 */
package com.cytavel.rewardad.loader.adapter

import android.content.Context
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.plcsj.CSJRewardVideoAdapter
import com.cytavel.rewardad.loader.request.IOnAdRequestListener
import com.cytavel.rewardad.loader.request.RequestInfo

object RewardVideoAdapterFactory {
    fun createAdapter(context: Context, reqInfo: RequestInfo, listener: IOnAdRequestListener): IRewardVideoAdapter {
        return if (reqInfo.adSlot.sdkType == SDKType.TYPE_CSJ) {
            CSJRewardVideoAdapter(context, reqInfo, listener)
        } else {
            CSJRewardVideoAdapter(context, reqInfo, listener)
        }
    }
}
