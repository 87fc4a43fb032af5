/*
 * Retrofit service of the ad server: getAds posts an AdsRequest and is answered with one
 * HBAdMetricsBean.
 */
package com.cytavel.ads.dataservice.net

import com.cytavel.ads.dataservice.model.HBAdMetricsBean
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AdsService {
    @POST
    fun getAds(@Body request: AdsRequest): Call<HiResponse<HBAdMetricsBean>>
}
