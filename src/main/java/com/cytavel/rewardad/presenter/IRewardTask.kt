package com.cytavel.rewardad.presenter

import com.cytavel.rewardad.AdSlot2

/**
 * Calling start again resets isRewarded to false until a new reward is verified.
 */
interface IRewardTask {


    /**
     * 开始激励广告请求
     */
    fun start(adSlot: AdSlot2, listener: IOnRewardTaskListener?)



    /**
     * 是否已获得奖励
     * @return true 已获得奖励
     *         false 初始状态或重新开始请求后
     */
    fun isRewarded(): Boolean


    /**
     * 释放资源
     */
    fun destroy()


}
