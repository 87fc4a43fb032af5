/*
 * Runs a rewarded-video ad flow for a pet reward task and reports the outcome either to a hybrid
 * JS call or to a Kotlin callback. An entry method records the activity, the caller and
 * actionType. requestAd then creates a server task, and showPangolinVideo builds the ad loader and
 * either preloads ("1") or shows ("2") the ad. Listener events set rewardStatus, userReward and
 * the ubt timings, and the final result goes out through callbackWithMap when the ad closes.
 * startFromJson can reuse a task and loader left by an earlier call, so a preloaded ad shows
 * without creating a new task.
 */
package com.hello.pet.reward

import android.app.Activity
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.carkey.hybrid.BaseHybridService
import com.carkey.hybrid.JsCallProto
import com.hello.pet.reward.net.TaskRepository
import com.hello.pet.reward.net.response.UserReward
import com.hello.pet.reward.ubt.PetRewardUbt
import com.hello.pet.support.scope.PetScope
import com.hello.pet.support.ubt.PetUbt
import com.hello.pet.support.ubt.event.PetClickEvent
import com.hello.pet.support.ubt.event.PetExposeEvent
import com.cytavel.publicbundle.logger.EasyBikeLog
import com.cytavel.rewardad.AdSlot2
import com.cytavel.rewardad.RewardAdFactory
import com.cytavel.rewardad.configs.module.SDKType
import com.cytavel.rewardad.loader.IRewardVideoAdListener
import com.cytavel.rewardad.loader.IRewardVideoAdLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * One instance drives one reward flow. taskId and adLoader persist across calls, so a later show
 * can reuse an earlier load; rewardStatus starts afresh with each startFromJson call.
 */
class RewardVideoController {

    companion object {
        const val LOG_TAG = "激励视频"

        /**
         * Runs the block on the main dispatcher in PetScope, so results reach JS or the Kotlin
         * callback on the main thread, whichever thread the repository or ad SDK answered on.
         */
        fun launchCallback(callback: () -> Unit) {
            PetScope.launch(Dispatchers.Main) {
                callback.invoke()
            }
        }
    }



    /**
     * showPangolinVideo acts only on "1" (preload) and "2" (show), and startFromJson also uses "2"
     * to decide whether an earlier task can be reused.
     */
    private var actionType: String? = null
    private var activity: Activity? = null
    private var callback: ((JSONObject) -> Unit)? = null
    /**
     * When this is set and can still call back, every result goes to jsCallbackHandler instead of
     * callback; see callbackWithMap.
     */
    private var jsCallProto: JsCallProto? = null
    private var jsCallbackHandler: BaseHybridService.JsCallbackHandler? = null

    private var slotId: String? = null
    private var adType: String? = null
    /**
     * -1000 means the task or ad failed to load, 5000 means the server confirmed the reward and
     * -5000 means it did not. null means the current flow has no outcome yet.
     */
    private var rewardStatus: Int? = null
    /**
     * Filled by fetchRewardStatus when the server reports status "1", and sent with code 5000 when
     * the ad closes.
     */
    private var userReward: UserReward? = null
    /**
     * Task id from the last successful createTask; a later startFromJson with actionType "2"
     * reuses it instead of creating another task.
     */
    private var taskId: String? = null
    /**
     * Collects durations measured from startTime and a failure type (4 task, 1 load, 3 payout, 5
     * no reward at close, 0 none), which buryRewardUbt reports.
     */
    private val ubt = PetRewardUbt()
    private var adLoader: IRewardVideoAdLoader? = null
    private val api = TaskRepository()

    // 没有请求到的话，控制加载完成后是否需要展示
    private var shouldShowWhenCached: Boolean = true

    private var hasShown: Boolean? = false



    fun startByJsCall(
        activity: Activity?,
        proto: JsCallProto?,
        jsCallbackHandler: BaseHybridService.JsCallbackHandler?
    ) {
        jsCallProto = proto
        this.jsCallbackHandler = jsCallbackHandler
        this.activity = activity
        // Both this entry and startWithSlot force show mode and always create a new task through
        // requestAd, and they keep rewardStatus and userReward from any earlier flow.
        actionType = "2"
        requestAd()
    }

    fun startWithSlot(activity: Activity?, slotId: String?, callback: (JSONObject) -> Unit) {
        this.activity = activity
        this.callback = callback
        this.slotId = slotId
        actionType = "2"
        requestAd()
    }


    fun requestAd() {
        EasyBikeLog.warn("PetRewardVideo --->startRequestAd ---> ()")
        // Restarts the clock that all later ubt durations are measured from; a task answer 350 ms
        // later gives adRequestTime 350.
        ubt.startTime = System.currentTimeMillis()
        api.createTask {
            ubt.adRequestTime = System.currentTimeMillis() - ubt.startTime
            ubt.taskId = it?.userTaskId?.toString() ?: ""
            if (it == null) {
                // On failure the flow stops here, and the caller receives the load-failure code.
                ubt.adFailType = 4 // 创建任务失败
                PetRewardUbt.buryRewardUbt(ubt)
                rewardStatus = -1000
                callbackWithMap(
                    hashMapOf(
                        "code" to rewardStatus,
                        "message" to "加载失败"
                    )
                )
            } else {
                EasyBikeLog.warn("PetRewardVidew --->startRequestAd ---> else()")
                taskId = it.userTaskId?.toString()
                // Passes the activity field, so the ad shows in the activity stored by the latest
                // entry method.
                showPangolinVideo(activity, it.userTaskId?.toString())
            }
        }
    }

    fun startFromJson(activity: Activity?, jsonObject: JSONObject?, callback: (JSONObject) -> Unit) {
        actionType = jsonObject?.getString("actionType")
        this.callback = callback
        this.activity = activity

        // 接受的客户端返回参数
        adType = jsonObject?.getString("type")
        slotId = jsonObject?.getString("slotId")
        // An empty slotId becomes null, so showPangolinVideo falls back to its default slot id.
        if (TextUtils.isEmpty(slotId)) {
            slotId = null
        }
        EasyBikeLog.debug(LOG_TAG, "获取mpass参数-${actionType}---${slotId}---${adType}")
        // Only show mode lets onAdReady display the cached ad. A later show call sets this shared
        // flag back to true, so an ad still caching from an earlier preload is shown once it is
        // ready.
        shouldShowWhenCached = (actionType == "2")
        // A new call starts without an earlier flow's reward, so its close queries its own status.
        rewardStatus = null
        userReward = null
        ubt.startTime = System.currentTimeMillis()
        // Example: a first call with "1" creates task T and preloads; a second call with "2" finds
        // T, sees the loader ready and shows the ad at once. Without a stored task, or with any
        // other actionType, a new task is requested.
        if (actionType == "2" && !TextUtils.isEmpty(taskId)) {
            if(adLoader?.hasReadyAd() == true){
                adLoader?.showAd(activity!!)
            }else{
                showPangolinVideo(activity, taskId)
            }
        } else {
            requestAd()
        }
    }

    // 请求激励视频
    fun showPangolinVideo(activity: Activity?, userTaskId: String?) {
        EasyBikeLog.warn("PetRewardVidew --->showPangolinVideoNew ---> ()")
        // 广告位相关配置创建
        if (activity == null) {
            return
        }


        // The slot carries the task id both as its task id and in the extra params, with an empty
        // string when the id is null.
        val slot = AdSlot2.Builder()
            .setSlotId(slotId ?: "YOUR_CSJ_SLOT_ID")
            .setExtraParams(HashMap<String, String>().apply {
                this["userTaskId"] = userTaskId ?: ""
                this["systemCode"] = "Mi2"
            })
            .setTaskId(userTaskId ?: "")
            .setSdkType(SDKType.TYPE_CSJ)
            .build()
        // The loader is created once per controller, so only the first call's slot reaches
        // createLoader and later calls keep using that loader.
        if (adLoader == null) {
            adLoader = RewardAdFactory.createLoader(activity.applicationContext!!, slot)
        }

        // 广告监听
        val listener = object : IRewardVideoAdListener.EmptyRewardVideoAdListener() {
            /**
             *
             * 广告加载失败
             */
            override fun onAdLoadFailed(errorCode: Int, errorMsg: String?) {
                EasyBikeLog.debug(LOG_TAG, "调用结果——onAdLoadFailed---$errorCode--$errorMsg")
                // A load failure ends the flow with -1000 and passes the SDK code and message to
                // the caller.
                ubt.adLoadTime = System.currentTimeMillis() - ubt.startTime
                ubt.adFailType = 1 // 广告返回onAdLoadFailed回调
                ubt.adFailMsg = errorMsg
                ubt.adFailSdkCode = errorCode.toString()
                PetRewardUbt.buryRewardUbt(ubt)
                rewardStatus = -1000
                callbackWithMap(
                    hashMapOf(
                        "code" to rewardStatus,
                        "ad_sdk_code" to errorCode.toString(),
                        "ad_fail_msg" to errorMsg.toString(),
                        "message" to "加载失败"
                    )
                )
            }

            override fun onAdLoaded() {
                ubt.adLoadTime = System.currentTimeMillis() - ubt.startTime
                EasyBikeLog.debug(LOG_TAG, "调用结果——onAdLoadSuccess")
            }

            /**
             *
             * 广告物料缓存完成，需要时直接展示
             */
            override fun onAdReady() {
                ubt.adCachedTime = System.currentTimeMillis() - ubt.startTime
                // shouldShowWhenCached is read when the ad becomes ready, not when loading
                // started, so a preload stays hidden unless a show call arrived in the meantime.
                if(adLoader?.hasReadyAd() == true && shouldShowWhenCached){
                    adLoader?.showAd(activity)
                }
                EasyBikeLog.debug(LOG_TAG, "调用结果——onMaterialCached")
            }

            /**
             *
             * 关闭广告页面
             * 未拿到奖励时查询奖励状态，否则直接回调结果
             */
            override fun onAdClose() {
                EasyBikeLog.debug(LOG_TAG, "调用结果——onAdClose")
                // A status of 5000 here means fetchRewardStatus already confirmed the reward
                // during playback, so the stored userReward is sent without another query.
                // Otherwise the server is asked once more now that the ad is closed.
                if (rewardStatus != 5000) {
                    api.fetchTaskStatus(userTaskId) {
                        if (it?.status == "1") {
                            rewardStatus = 5000
                            callbackWithMap(
                                hashMapOf(
                                    "code" to rewardStatus,
                                    "result" to JSON.toJSON(it?.userReward ?: "")
                                )
                            )
                            // Keeps the earlier issue time if fetchRewardStatus has already
                            // recorded one.
                            if (ubt.adIssuedRewardsTime <= 0L) {
                                ubt.adIssuedRewardsTime = System.currentTimeMillis() - ubt.startTime
                            }
                            reportAdClose()
                        } else {
                            rewardStatus = -5000
                            callbackWithMap(
                                hashMapOf(
                                    "code" to rewardStatus,
                                    "result" to JSON.toJSON(it?.userReward ?: "")
                                )
                            )
                            reportAdClose()
                        }
                    }
                } else {
                    callbackWithMap(
                        hashMapOf(
                            "code" to rewardStatus,
                            "result" to JSON.toJSON(userReward ?: "")
                        )
                    )
                    reportAdClose()
                }
                // These lines sit outside the status callback, so they run whether or not a status
                // answer has arrived.
                RewardAdState.onClose(slotId)
                api.retryEnabled = false
                RewardAdState.reset()
            }

            override fun onAdShow() {
                EasyBikeLog.debug(LOG_TAG, "调用结果——onAdShow")
                ubt.adShowTime = System.currentTimeMillis() - ubt.startTime
                PetUbt.trackExposeHash(
                    PetExposeEvent("miaowa_mp_mine", "miaowa_app_ad_clickjump"),
                    hashMapOf()
                )
            }

            override fun onAdClick() {
                EasyBikeLog.debug(LOG_TAG, "调用结果——onAdClick")
                PetUbt.trackClickHash(
                    PetClickEvent("miaowa_app_ad_clickjump", "miaowa_mp_mine"),
                    hashMapOf()
                )
            }


            /**
             *
             * 广告获取奖励后，查询奖励状态
             */
            override fun onRewardVerify(verified: Boolean) {
                EasyBikeLog.debug(LOG_TAG, "调用结果——onReward")
                ubt.adStartRewardsTime = System.currentTimeMillis() - ubt.startTime
                // Both branches query the server. An unverified reward is first marked -5000, and
                // a status of "1" then overrides it to 5000.
                if(verified){
                    fetchRewardStatus(activity,userTaskId)
                }else{
                    // 未获得奖励
                    // 调用轮询
                    rewardStatus = -5000
                    fetchRewardStatus(activity,userTaskId)
                }
            }
        }

        // startByJsCall and startWithSlot show ("2"); for any other actionType, nothing is loaded
        // or shown.
        if (actionType == "1") {
            // 仅加载，缓存完成后不展示
            shouldShowWhenCached = false
            adLoader?.loadAd(listener)
        }else if (actionType == "2") {
            // 展示广告
            if(adLoader?.hasReadyAd() == true){
                // 可以直接获取到
                adLoader?.showAd(activity)
            }else{
                // 不能直接获取到，等待缓存完成展示
                shouldShowWhenCached = true
                // The listener is attached only through loadAd; when a ready ad is shown directly,
                // no new listener is passed here.
                adLoader?.loadAd(listener)
            }
        }
    }



    fun reportAdClose(){
        ubt.adCloseTime = System.currentTimeMillis() - ubt.startTime
        // A failure type already set by an earlier step is kept. Only a flow without one becomes
        // type 5, and only when the reward was not confirmed.
        if (ubt.adFailType == 0) {
            if(rewardStatus != 5000){
                // 获取奖励流程已走完，未收到奖励
                ubt.adFailType = 5 // 广告返回获取激励流程异常
            }
        }
        PetRewardUbt.buryRewardUbt(ubt)
        // ad_close_time is the time the ad was on screen: with adShowTime 3000 and adCloseTime
        // 33000 it reports "30000".
        PetUbt.trackClickHash(
            PetClickEvent(
                "miaowa_app_ad_close_btn_cli",
                "miaowa_mp_mine"
            ), hashMapOf<String, String>(
                "ad_close_time" to (ubt.adCloseTime - ubt.adShowTime).toString(),
                "reward_status" to if (rewardStatus == 5000) "1" else "0"
            )
        )
    }



    fun fetchRewardStatus(activity: Activity?,userTaskId: String?){
        // Nothing is queried once the activity is missing or destroyed, which leaves rewardStatus
        // as it was for onAdClose to handle.
        if (activity == null) return
        if (activity.isDestroyed) return
        // Clears the repository's retry counter before each status query.
        api.retryCount = 0
        // 获取奖励状态
        api.fetchTaskStatus(userTaskId) {
            // Status "2" reports the payout failure to the caller at once. Status "1" only records
            // the reward, and its callback waits for onAdClose. Any other status changes nothing.
            if (it?.status == "2") {
                ubt.adIssuedRewardsTime = System.currentTimeMillis() - ubt.startTime
                ubt.adFailType = 3 // 奖励发放失败
                PetRewardUbt.buryRewardUbt(ubt)
                rewardStatus = -5000
                callbackWithMap(
                    hashMapOf(
                        "code" to rewardStatus,
                        "result" to JSON.toJSON(userReward ?: ""),
                        "message" to "发放奖励失败"
                    )
                )
            } else if (it?.status == "1") {
                ubt.adIssuedRewardsTime = System.currentTimeMillis() - ubt.startTime
                rewardStatus = 5000
                userReward = it?.userReward
            }
        }
    }









    fun callbackWithMap(map: HashMap<String, Any?>) {
        launchCallback {
            // A JS call that can still receive a callback takes priority; otherwise the Kotlin
            // callback gets a fastjson JSONObject built from the same map.
            if (jsCallProto != null && jsCallProto!!.canJsCallback()) {
                EasyBikeLog.debug(LOG_TAG, "激励视频dataCallback回调：" + JSON.toJSON(map))
                jsCallbackHandler?.callbackOk(org.json.JSONObject(map), jsCallProto?.callbackId ?: "")
            } else {
                EasyBikeLog.debug(LOG_TAG, "激励视频dataCallback回调 callback类型：" + JSON.toJSON(map))
                callback?.invoke(JSONObject(map))
            }
        }
    }


    /**
     * Uses the same routing as callbackWithMap, for a result already held as a fastjson
     * JSONObject.
     */
    fun callbackWithJson(map: JSONObject) {
        launchCallback {
            if (jsCallProto != null && jsCallProto!!.canJsCallback()) {
                EasyBikeLog.debug(LOG_TAG, "激励视频dataCallback回调：" + JSON.toJSON(map))
                // The fastjson object is passed as a Map, so org.json builds its own object from
                // the entries.
                jsCallbackHandler?.callbackOk(org.json.JSONObject(map as Map<*, *>), jsCallProto?.callbackId ?: "")
            } else {
                EasyBikeLog.debug(LOG_TAG, "激励视频dataCallback回调 callback类型：" + JSON.toJSON(map))
                callback?.invoke(map)
            }
        }
    }


}
