/*
 * Loads and shows reward video ads for one AdSlot2 and acts as the interaction listener for every
 * ad it shows. loadAd starts an AdRequester: a successful request stores the ad in loadedAdMap,
 * and its material-cached callback moves it into readyQueue. showAd takes ads from readyQueue, and
 * showCachedAd can also take them from loadedAdMap. Interaction events go to currentAd's nativeAd
 * and then to the caller's listener. Destroy, called directly or from the lifecycle, releases
 * every held ad.
 */
package com.cytavel.rewardad.loader

import android.app.Activity
import android.content.Context
import com.cytavel.rewardad.AdSlot2
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.ext.l
import com.cytavel.rewardad.loader.adapter.RewardVideoAdapterFactory
import com.cytavel.rewardad.loader.request.AdRequester
import com.cytavel.rewardad.loader.request.RequestInfo
import com.cytavel.rewardad.loader.result.RewardAdResult
import com.cytavel.rewardad.loader.result.RewardVideoAd
import java.util.concurrent.ArrayBlockingQueue
import java.util.concurrent.ConcurrentHashMap

/**
 * 激励视频广告加载器实现类
 */
class RewardVideoAdLoaderImpl(
    context: Context,
    private val adSlot: AdSlot2,
) : BaseLifecycle(context),
    IOnRewardVideoAdInteractionListener,
    IRewardVideoAdLoader {

    // 广告填充状态回调
    private var listener: IRewardVideoAdListener? = null

    // 已展示的广告缓存
    private var currentAd: RewardVideoAd? = null

    /**
     * Holds ads whose request succeeded but whose material is not cached yet, keyed by the request
     * that produced them.
     */
    private val loadedAdMap = ConcurrentHashMap<RequestInfo, RewardVideoAd>()

    // 素材缓存完成、可展示的广告队列
    private val readyQueue = ArrayBlockingQueue<RewardVideoAd>(1024)

    // 加载器已销毁
    @Volatile
    private var destroyed = false

    override fun loadAd(adListener: IRewardVideoAdListener?) {
        // Each call replaces the listener used by the interaction callbacks, while load events go
        // to adListener directly.
        listener = adListener
        // 按照 AdSlot 生成一个request
        val requestInfo = RequestInfo(adSlot)

        // 请求广告
        object : AdRequester() {

            override fun onRequestSuccess(reqInfo: RequestInfo, successResult: RewardAdResult) {
                super.onRequestSuccess(reqInfo, successResult)
                // An ad that arrives after destroy is released at once instead of being stored.
                if (destroyed) {
                    successResult.ad.destroy()
                    return
                }
                loadedAdMap[reqInfo] = successResult.ad
                // 开始物理缓存了
                adListener?.onAdLoaded()
            }

            override fun onRequestFailed(reqInfo: RequestInfo, sdkType: SDKType, code: Int, msg: String) {
                super.onRequestFailed(reqInfo, sdkType, code, msg)
                adListener?.onAdLoadFailed(code, msg)
            }

            override fun onMaterialCached(reqInfo: RequestInfo) {
                super.onMaterialCached(reqInfo)
                // Only requests still in the map count, so an ad that was already moved or shown
                // by showCachedAd is neither queued twice nor reported ready again.
                if (loadedAdMap.containsKey(reqInfo)) {
                    // 等物理缓存完成才加入待展示队列 - 且不能重复加入
                    loadedAdMap[reqInfo]?.let {
                        // 缓存好了
                        readyQueue.offer(it)
                        loadedAdMap.remove(reqInfo)
                    }
                    adListener?.onAdReady()
                }
            }

            override fun doRequest(reqInfo: RequestInfo) {
                // If the weakly held context is gone, no adapter is created for this request.
                context?.let {
                    RewardVideoAdapterFactory.createAdapter(it, reqInfo, this).load()
                }
            }
        }.startRequest(requestInfo)
    }

    override fun showAd(activity: Activity) {
        // 如果还有一个在展示: 关闭一个销毁
        if (currentAd != null) {
            currentAd?.destroy()
            currentAd = null
        }
        // 尝试展示已经加载好的广告: 如果还有更多就等下一次进入的时候展示
        if (!hasReadyAd()) {
            l("没有可以展示的广告")
            return
        }
        readyQueue.poll().apply {
            currentAd = this
            // The shown ad reports back through this loader's interaction methods.
            this?.show(activity, this@RewardVideoAdLoaderImpl)
        }
    }


    /**
     * 展示已经缓存的广告
     *
     * @param activity
     */
    override fun showCachedAd(activity: Activity) {
        // 如果还有一个在展示: 关闭一个销毁
        if (currentAd != null) {
            currentAd?.destroy()
            currentAd = null
        }
        // 尝试展示已经加载好的广告: 如果还有更多就等下一次进入的时候展示
        if (!hasReadyAd()) {
            // As a fallback when nothing is ready, an ad whose material is still caching is shown,
            // using the first key the map yields.
            if (loadedAdMap.isNotEmpty()) {
                // 将已经加载好但是未完全缓存好的广告拿出来展示
                val toShow = loadedAdMap.keys.first()
                loadedAdMap.remove(toShow)?.let {
                    it.show(activity, this)
                    currentAd = it
                    return
                }
            }
            l("没有可以展示的广告")
            return
        }
        // The currentAd cleanup that showAd repeats does nothing here because currentAd is already
        // null.
        showAd(activity)
    }

    /**
     * 准备好了可以直接展示的广告
     */
    override fun hasReadyAd(): Boolean {
        if (readyQueue.isEmpty()) return false
        // Only the head is checked: if the first queued ad is not ready, the result is false even
        // when later ads are ready.
        return readyQueue.peek()?.isReady() == true
    }

    override fun destroy() {
        // Manual destruction goes through onDestroy, so it and lifecycle destruction share one
        // path.
        onDestroy()
    }

    private fun releaseAll() {
        // Every held ad, whether queued, loaded or currently shown, is destroyed before its
        // collection is cleared.
        readyQueue.forEach {
            it.destroy()
        }
        readyQueue.clear()
        loadedAdMap.values.forEach {
            it.destroy()
        }
        loadedAdMap.clear()
        currentAd?.destroy()
        currentAd = null
    }

    /* ----------------- override here ------------------*/

    override fun onAdShow() {
        // Each interaction callback notifies the shown ad's nativeAd before the caller's listener.
        currentAd?.nativeAd?.onAdShow()
        listener?.onAdShow()
    }

    // 视频播放完成
    override fun onAdVideoComplete() {
        currentAd?.nativeAd?.onAdVideoComplete()
        listener?.onAdVideoComplete()
    }

    override fun onAdClose() {
        currentAd?.nativeAd?.onAdClose()
        listener?.onAdClose()
    }

    override fun onAdVideoBarClick() {
        currentAd?.nativeAd?.onAdVideoBarClick()
        listener?.onAdClick()
    }

    // 激励验证完成
    override fun onRewardVerify(result: Boolean) {
        currentAd?.nativeAd?.onRewardVerified(result)
        listener?.onRewardVerify(result)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The flag is set before releaseAll so that a request finishing afterwards destroys its ad
        // instead of storing it.
        destroyed = true
        releaseAll()
        listener = null
    }


}
