package com.cytavel.abtest.core.net

import com.cytavel.abtest.core.bean.AbFeedbackRequest
import com.cytavel.abtest.core.bean.AbRequest
import com.cytavel.abtest.core.bean.Experiment
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit service of the A/B test server.
 */
interface AbService {
    @POST
    fun fetchExperimentList(@Body request: AbRequest): Call<HiResponse<List<Experiment>>>

    @POST
    fun sendFeedback(@Body request: AbFeedbackRequest): Call<HiResponse<String>>

    /**
     * The same operation as [fetchExperimentList]; its caller keeps the error code and message.
     */
    @POST
    fun fetchExperimentInfo(@Body request: AbRequest): Call<HiResponse<List<Experiment>>>
}
