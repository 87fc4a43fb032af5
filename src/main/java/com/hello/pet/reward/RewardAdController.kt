/*
 * Runs a rewarded ad with HBRewardAdView, tied to a server task from TaskRepository. On a first
 * load, loadAd creates a task and then requests the ad with its userTaskId; on a later load it
 * reuses the userTaskId already stored in params. Ad callbacks are forwarded as stage codes: 1000
 * cached, 3000 loaded or shown, 4000 clicked, -4000 closed, and 5000 or -5000 when the reward
 * arrives. When the reward arrives, a first-load flow asks the server for the task status, while a
 * later load trusts the SDK's validity flag. Because loadAd writes userTaskId and statusPending
 * back into the caller's RewardParams, passing the same object again selects the second-load path.
 */
package com.hello.pet.reward

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import com.hello.pet.reward.net.TaskRepository
import com.cytavel.ads.widget.rewardad.HBRewardAdView
import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * 激励视频管理器
 *
 * 责任：
 * 1、创建和获取激励视频
 * 2、启动或获取预任务ID
 * 3、主任务ID查询状态
 * 4、向调用方通知状态更改
 *
 * 第一次创建成功后请缓存，和界面绑定，读写回调
 *
 */
class RewardAdController {
    companion object {
        const val EMPTY = ""
    }

    private var adView: HBRewardAdView? = null
    private var activity: Activity? = null
    private var listener: PetRewardListener? = null
    private var taskApi = TaskRepository()
    /**
     * Same object the caller passed to loadAd; it is changed in place, not copied.
     */
    private var params: RewardParams? = null

    fun release() {
        listener = null
        adView?.release()
    }

    /**
     *
     * 启动广告
     *
     */
    fun loadAd(activity: Activity?, params: RewardParams? = null, listener: PetRewardListener? = null) {
        if (activity == null) {
            return
        }
        this.activity = activity
        this.params = params
        this.listener = listener

        // The previous view is released before it is replaced, so repeated loadAd calls keep only
        // one live view.
        adView?.release()

        adView = HBRewardAdView(activity)
        adView?.adUnitId = params?.adUnitId ?: EMPTY
        adView?.setOnHBRewardAdViewListener(object : HBRewardAdView.IOnHBRewardAdViewListener() {
            override fun onRewardAdLoaded() {
                super.onRewardAdLoaded()
                // The ad is shown as soon as it loads, with no separate show call.
                adView?.showAd(activity)
                listener?.onStage(3000, EMPTY)
            }

            override fun onRewardAdLoadFailed(code: Int, msg: String) {
                super.onRewardAdLoadFailed(code, msg)
                EasyBikeLog.debug("", "$code--$msg")
                listener?.onFail(code, msg)
            }

            override fun onRewardAdRewardArrived(isRewardValid: Boolean, extra: Bundle) {
                super.onRewardAdRewardArrived(isRewardValid, extra)
                EasyBikeLog.debug("", "$isRewardValid--${extra.getString("msg")}---${extra.getString("code")}--$extra")

                //查询任务状态
                if (params == null || params.statusPending) {
                    // On a first load (statusPending true) or with no params, success is decided
                    // by the task status from the server rather than by isRewardValid.
                    fetchTaskStatus(activity, params?.userTaskId)
                } else {
                    if (isRewardValid) {
                        // The qualified form reads the field, which release clears; the
                        // unqualified listener in these callbacks is the loadAd parameter captured
                        // when the view was set up.
                        this@RewardAdController.listener?.onSuccess(0, "奖励发放成功")
                    } else {
                        this@RewardAdController.listener?.onFail(-5000, "奖励发放失败")
                    }
                }
                // This stage code follows the success or failure callback in both branches.
                listener?.onStage(if (isRewardValid) 5000 else -5000, EMPTY)
            }

            override fun onRewardAdVideoCached() {
                super.onRewardAdVideoCached()
                EasyBikeLog.debug("", "onRewardAdVideoCached-")
                listener?.onStage(1000, EMPTY)
            }

            override fun onRewardAdClicked() {
                super.onRewardAdClicked()
                EasyBikeLog.debug("", "onRewardAdClicked-")
                listener?.onStage(4000, EMPTY)
            }

            override fun onRewardAdClosed() {
                super.onRewardAdClosed()
                adView?.release()
                // Clears retryEnabled on the shared taskApi, which fetchTaskStatus also uses.
                taskApi.retryEnabled = false
                EasyBikeLog.debug("", "onRewardAdClosed-")
                listener?.onStage(-4000, EMPTY)
            }

            override fun onRewardAdShowed() {
                super.onRewardAdShowed()
                EasyBikeLog.debug("", "onRewardAdShowed-")
                listener?.onStage(3000, EMPTY)
            }
        })

        // A known userTaskId means the task already exists, so statusPending is cleared and the
        // later reward is judged by the SDK flag.
        if (!TextUtils.isEmpty(params?.userTaskId)) {
            //明确是二次加载
            params?.statusPending = false
            adView?.run {
                val extra: MutableMap<String, Any> = HashMap<String, Any>().apply {
                    put("business_line", params?.businessLine ?: EMPTY)
                    put("userTaskId", params?.userTaskId ?: EMPTY)
                }
                this.loadRewardAd(extra)
            }
        } else {
            //说明是第一次加载，首次启动
            params?.statusPending = true
            // createTask answers through a callback; a null result is reported as failure -1000
            // and no ad is requested.
            taskApi.createTask {
                if (it == null) {
                    listener?.onFail(-1000, EMPTY)
                } else {
                    // Storing the new ID in params lets a later loadAd with the same params take
                    // the first branch instead of creating another task.
                    params?.userTaskId = it.userTaskId?.toString()
                    adView?.run {
                        val extra: MutableMap<String, Any> = HashMap<String, Any>().apply {
                            // Only this first-load path falls back to "streetCat" when no business
                            // line is given.
                            put("business_line", params?.businessLine ?: "streetCat")
                            put("userTaskId", it.userTaskId ?: EMPTY)
                        }
                        this.loadRewardAd(extra)
                    }
                }
            }
        }
    }

    /**
     *
     * 查询任务状态
     *
     */
    fun fetchTaskStatus(activity: Activity?, userTaskID: String?) {
        // A missing, destroyed or finishing activity skips the query, so no success or failure is
        // reported.
        if (activity == null || activity.isDestroyed || activity.isFinishing) {
            return
        }
        // The retry counter is reset so each query starts its retries from zero.
        taskApi.retryCount = 0
        taskApi.fetchTaskStatus(userTaskID) {
            // Only "1" (success) and "2" (failure) are acted on; a null result or any other status
            // gives no callback.
            when (it?.status) {
                // 成功
                "1" -> {
                    var userRewardDesc = it.userReward?.userRewardDesc ?: "爱心币发放成功"
                    listener?.onSuccess(0, userRewardDesc)
                }
                // 失败
                "2" -> {
                    listener?.onFail(-5000, EMPTY)
                }
            }
        }
    }
}
