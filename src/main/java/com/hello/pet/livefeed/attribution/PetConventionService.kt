/*
 * Retrofit call that tells the server the user agreed to the convention, using a request model
 * with no fields.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 公约确认
 */
interface PetConventionService {

    @POST
    fun sureConvention(@Body request: PetConventionSureReq): Call<HiResponse<Any>>
}
