/*
 * Retrofit calls for the reward task gateway. Each returns a Call that sends nothing until it is
 * enqueued or executed, and its body comes wrapped in HiResponse.
 */
package com.hello.pet.reward.net

import com.cytavel.networking.http.core.HiResponse
import com.hello.pet.reward.net.request.PetRewardCreateTask
import com.hello.pet.reward.net.request.PetRewardFetchStatus
import com.hello.pet.reward.net.response.PetRewardCreateTaskResponse
import com.hello.pet.reward.net.response.PetRewardFetchTaskStatusResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The reward task's gateway operations.
 */
interface PetRewardService {
    /**
     * The request carries the user and the task type for the new task.
     */
    @POST
    fun createTask(@Body request: PetRewardCreateTask): Call<HiResponse<PetRewardCreateTaskResponse>>

    /**
     * The answer's status and userReward tell whether the reward was granted.
     */
    @POST
    fun fetchTaskStatus(@Body request: PetRewardFetchStatus): Call<HiResponse<PetRewardFetchTaskStatusResponse>>
}
