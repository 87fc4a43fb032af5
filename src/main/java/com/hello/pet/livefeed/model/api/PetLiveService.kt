/*
 * Retrofit interface for image verification: each method POSTs its request as the JSON body and
 * returns a Call wrapping a HiResponse.
 */
package com.hello.pet.livefeed.model.api

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 投喂前的图片验证码
 */
interface PetLiveService {

    /**
     * Nothing is sent until the caller executes or enqueues the returned Call.
     */
    @POST
    fun getImageVerification(@Body request: ImageVerificationRequest): Call<HiResponse<ImageVerificationRes>>

    @POST
    fun directImageProof(@Body request: ImageProofRequest): Call<HiResponse<ImageProofRes>>
}
