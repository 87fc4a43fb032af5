/*
 * Retrofit interface that posts the attribution device info; the response data is typed Any?.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 归因上报
 */
interface AttributionService {

    @POST
    fun collectDeviceInfos(@Body request: AttributionReqEntity): Call<HiResponse<Any?>>
}
