/*
 * Holds the timestamps and failure details of one rewarded-ad flow in a mutable object, and
 * buryRewardUbt logs that object as JSON and reports it as a single ApmErrorEvent through
 * UbtTracker. Callers fill in the fields as each stage happens and call buryRewardUbt once at the
 * end. Any time that was never set is sent as 0.
 */
package com.hello.pet.reward.ubt

import com.alibaba.fastjson.JSON
import com.cytavel.hiubt.UbtTracker
import com.cytavel.hiubt.event.ApmErrorEvent
import com.cytavel.publicbundle.logger.EasyBikeLog

class PetRewardUbt {
    companion object {
        fun buryRewardUbt(rewardUbt: PetRewardUbt) {
            EasyBikeLog.debug("激励视频奖励埋点", "激励视频奖励埋点---" + JSON.toJSONString(rewardUbt))
            ApmErrorEvent("apm_pet_reward_adv_point", "miaowa").apply {
                put("ad_load_time", "${rewardUbt.adLoadTime}")
                put("ad_request_time", "${rewardUbt.adRequestTime}")
                put("ad_cached_time", "${rewardUbt.adCachedTime}")
                put("ad_show_time", "${rewardUbt.adShowTime}")
                put("ad_task_id", "${rewardUbt.taskId}")
                put("ad_rewards_end_time", "${rewardUbt.adIssuedRewardsTime}")
                put("ad_close_time", "${rewardUbt.adCloseTime}")
                put("ad_rewards_start_time", "${rewardUbt.adStartRewardsTime}")
                // A null adFailType is put as null instead of a string, while the message and SDK
                // code fall back to an empty string.
                put("ad_fail_type", rewardUbt.adFailType?.toString())
                put("ad_fail_msg", rewardUbt.adFailMsg ?: "")
                put("ad_fail_sdk_code", rewardUbt.adFailSdkCode ?: "")
                // track is called inside apply, so the event is sent only after every field has
                // been put.
                UbtTracker.getInstance().track(this)
            }
        }
    }

    // 开始时间
    var startTime: Long = 0
    var taskId: String? = null
    // 广告请求时间
    var adRequestTime: Long = 0L
    // 广告加载时间
    var adLoadTime: Long = 0L
    // 缓存广告时间
    var adCachedTime: Long = 0L
    // 广告显示时间
    var adShowTime: Long = 0L
    // 发奖结束时间
    var adIssuedRewardsTime: Long = 0L
    // 广告关闭时间
    var adCloseTime: Long = 0L
    // 开始发奖
    var adStartRewardsTime: Long = 0L
    // 广告失败类型
    var adFailType: Int? = 0
    // 广告失败msg
    var adFailMsg: String? = null
    // 广告失败sdk返回的信息
    var adFailSdkCode: String? = null
}
