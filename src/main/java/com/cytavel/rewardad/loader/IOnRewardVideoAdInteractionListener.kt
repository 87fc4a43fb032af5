package com.cytavel.rewardad.loader

interface IOnRewardVideoAdInteractionListener {

    // 广告展示
    fun onAdShow()

    // 广告详情页关闭
    fun onAdClose()

    // 广告下载条或落地页点击
    fun onAdVideoBarClick()

    // 广告视频播放完毕
    fun onAdVideoComplete()

    // 奖励验证结果
    fun onRewardVerify(result: Boolean)

    /**
     * No-op base so callers override only the events they need.
     */
    open class EmptyInteractionListener : IOnRewardVideoAdInteractionListener {
        override fun onAdShow() {
            // do nothing
        }

        override fun onAdClose() {
            // do nothing
        }

        override fun onAdVideoBarClick() {
            // do nothing
        }

        override fun onAdVideoComplete() {
            // do nothing
        }

        override fun onRewardVerify(result: Boolean) {
            // do nothing
        }
    }
}
