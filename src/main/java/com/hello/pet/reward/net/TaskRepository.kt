/*
 * Creates a reward task for the stored user and polls its status on the pet reward backend. Both
 * methods run on PetScope and read the user id from MiaowaPrefs. They hand results back through
 * RewardVideoController.launchCallback, passing null when the response is not successful. Status
 * polling repeats while the status is "3", using the retryCount and retryEnabled fields, which are
 * shared across calls.
 */
package com.hello.pet.reward.net

import com.alibaba.fastjson.JSON
import com.hello.pet.reward.RewardVideoController
import com.hello.pet.reward.net.request.PetRewardCreateTask
import com.hello.pet.reward.net.request.PetRewardFetchStatus
import com.hello.pet.reward.net.response.PetRewardCreateTaskResponse
import com.hello.pet.reward.net.response.PetRewardFetchTaskStatusResponse
import com.hello.pet.reward.storage.MiaowaPrefs
import com.hello.pet.support.config.AppConfig
import com.hello.pet.support.scope.PetScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.publicbundle.logger.EasyBikeLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TaskRepository {

    //是否允许访问
    var retryEnabled = true

    //当前实际访问次数
    var retryCount = 0

    //1.创建任务
    fun createTask(callBack: (PetRewardCreateTaskResponse?) -> Unit) {
        PetScope.launch {
            val service = PetRewardServiceProvider.getPetRewardService()
            val request = PetRewardCreateTask().apply {
                userId = MiaowaPrefs.getMiaowaId(AppConfig.appContext)
                // Every created task uses task id 1.
                taskId = 1
            }
            val response = service.createTask(request).awaitHiResponse()
            if (response.isSuccess) {
                EasyBikeLog.debug("激励视频", "新创建任务---${response.data?.userTaskId}")
                RewardVideoController.launchCallback {
                    callBack.invoke(response.data)
                }
            } else {
                RewardVideoController.launchCallback {
                    callBack.invoke(null)
                }
            }
        }
    }

    //2.查询奖励
    //status	integer	[”0“，”1“，”2“，”3“]	0=创建，1=完成，2=失败，3=发放失败(重试查询)
    fun fetchTaskStatus(
        userTaskId: String?,
        callback: (PetRewardFetchTaskStatusResponse?) -> Unit
    ) {
        PetScope.launch {
            val service = PetRewardServiceProvider.getPetRewardService()
            val request = PetRewardFetchStatus().apply {
                taskRecordId = userTaskId
                userId = MiaowaPrefs.getMiaowaId(AppConfig.appContext)
            }
            val response = service.fetchTaskStatus(request).awaitHiResponse()
            if (response.isSuccess) {
                EasyBikeLog.debug(
                    "激励视频",
                    "$userTaskId----${MiaowaPrefs.getMiaowaId(AppConfig.appContext)}获取奖励信息：${
                        JSON.toJSON(response.data)
                    }"
                )
                // A missing data object also counts as not "3", so null is delivered without a
                // retry. Starting from retryCount 0, the request repeats at counts 0 through 3,
                // giving up to four retries; the fifth response is delivered whatever its status.
                if (response.data?.status != "3" || retryCount > 3 || !retryEnabled) {
                    RewardVideoController.launchCallback {
                        callback.invoke(response.data)
                    }
                } else {
                    // Waits two seconds between polls. The recursive call launches a new
                    // coroutine, so this one finishes right after it.
                    delay(2000)
                    // Nothing here resets the count, so the limit applies across all polls on this
                    // instance until a caller sets it back to 0.
                    retryCount++
                    fetchTaskStatus(userTaskId, callback)
                }
            } else {
                // A failed request delivers null at once and leaves retryCount unchanged.
                RewardVideoController.launchCallback {
                    callback.invoke(null)
                }
            }
        }
    }
}
