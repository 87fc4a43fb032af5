/*
 * Retrofit interface with one call that posts an HBTaskRequest as the body and returns the task
 * list wrapped in HiResponse.
 */
package com.cytavel.taskcenter.service.api

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.taskcenter.service.request.HBTaskRequest
import com.cytavel.taskcenter.service.response.HBTaskEntity
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The task center's gateway operations.
 */
interface ApiService {
    @POST
    fun showTaskList(@Body request: HBTaskRequest): Call<HiResponse<HBTaskEntity>>
}
