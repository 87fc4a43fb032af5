/*
 * Retrofit calls for the map search, the ads and the trap lock. Each posts a request model whose
 * ActionValue names the server action and returns a Call wrapping HiResponse. Only queryPetHouse
 * and getEffectiveAd carry typed data; makeFriend, reportAd and lockCommand return Any.
 */
package com.hello.pet.livefeed.attribution

import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * 宠事找（地图版）、交朋友与开屏 / 落地页广告
 */
interface PetFindWithMapService {

    @POST
    fun queryPetHouse(@Body request: PetFindWithMapReq): Call<HiResponse<PetFindWithMapRes>>

    @POST
    fun makeFriend(@Body request: PetFindWithMapMakeFriendReq): Call<HiResponse<Any>>

    @POST
    fun getEffectiveAd(@Body request: EffectiveAdwareReq): Call<HiResponse<EffectiveAdwareRes>>

    @POST
    fun reportAd(@Body request: ADWareReportReq): Call<HiResponse<Any>>

    @POST
    fun lockCommand(@Body request: PetLockCommandReq): Call<HiResponse<Any>>
}
