package com.cytavel.rewardad.loader

interface IRewardVideoAdListener {

    // 广告加载成功, 正在物理缓存中
    fun onAdLoaded()

    /**
     * Receives the code and message from the failed request unchanged.
     */
    fun onAdLoadFailed(code: Int, msg: String?)

    /**
     * Comes after onAdLoaded once material caching finishes; the ad can then be shown without
     * waiting.
     */
    fun onAdReady()

    // 激励验证结果
    fun onRewardVerify(result: Boolean)

    // 广告展示
    fun onAdShow()

    // 广告点击
    fun onAdClick()

    // 广告详情页关闭
    fun onAdClose()

    // 广告视频播放完毕
    fun onAdVideoComplete()

    open class EmptyRewardVideoAdListener : IRewardVideoAdListener {
        override fun onAdLoaded() {
            // do nothing
        }

        override fun onAdLoadFailed(code: Int, msg: String?) {
            // do nothing
        }

        override fun onAdReady() {
            // do nothing
        }

        override fun onAdShow() {
            // do nothing
        }

        override fun onAdClick() {
            // do nothing
        }

        override fun onAdVideoComplete() {
            // do nothing
        }

        override fun onAdClose() {
            // do nothing
        }

        override fun onRewardVerify(result: Boolean) {
            // do nothing
        }
    }
}
