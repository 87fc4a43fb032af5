/*
 * Callbacks a reward task sends to its caller: reward granted, load failure and reward state.
 */
package com.cytavel.rewardad.presenter

interface IOnRewardTaskListener {

    /**
     * 发放奖励
     */
    fun onRewardGranted()

    /**
     * 加载失败
     */
    fun onLoadFailed(code: Int, message: String?)

    /**
     * 奖励状态通知
     * @param rewarded 当前是否已获得奖励
     */
    fun onRewardStateChanged(rewarded: Boolean)

    /**
     * No-op base, so callers can override only the callbacks they need.
     */
    open class EmptyRewardTaskListener : IOnRewardTaskListener {
        override fun onRewardGranted() {}
        override fun onLoadFailed(code: Int, message: String?) {}
        override fun onRewardStateChanged(rewarded: Boolean) {}
    }
}
