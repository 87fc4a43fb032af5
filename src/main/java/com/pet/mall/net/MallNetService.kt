/*
 * Declares the mall and widget endpoints as Retrofit POST calls. Each takes one request model as
 * its body and returns a Call wrapping a HiResponse. Callers such as PetAppWidgetUpdateService run
 * these calls with awaitHiResponse and then check isSuccess before using the data.
 */
package com.pet.mall.net

import com.cytavel.networking.http.core.HiResponse
import com.pet.mall.request.CheckMallStatusRequest
import com.pet.mall.request.MallAccountRequest
import com.pet.mall.request.PetAddWidgetRequest
import com.pet.mall.request.PetMallAuthUrlRequest
import com.pet.mall.request.PetMallPromoteUrlRequest
import com.pet.mall.request.PetSignInfoRequest
import com.pet.mall.request.PetWidgetRequest
import com.pet.mall.request.YouZanAccountRequest
import com.pet.mall.service.model.MallBindInfo
import com.pet.mall.service.model.PetAuthUrlResponse
import com.pet.mall.service.model.PetPromoteUrlResponse
import com.pet.mall.service.model.PetWidgetResponse
import com.pet.mall.service.model.PetWidgetSignResponse

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.support.MustLogin

interface MallNetService {
    /**
     * The data type is nullable, so a successful sign-in response may carry no payload.
     * addAppWidget returns this same response type.
     */
    @POST
    @MustLogin
    fun querySignInModule(@Body request: PetSignInfoRequest): Call<HiResponse<PetWidgetSignResponse?>>

    //查询小组件信息
    @POST
    @MustLogin
    fun requestWidgetInfo(@Body request: PetWidgetRequest): Call<HiResponse<PetWidgetResponse>>

    //添加小组件
    @POST
    fun addAppWidget(@Body request: PetAddWidgetRequest): Call<HiResponse<PetWidgetSignResponse?>>

    /**
     * Returns the bind state as MallBindInfo. The two methods below fetch an auth URL and a
     * promote URL in the same way.
     */
    @POST
    @MustLogin
    fun checkMallStatus(@Body request: CheckMallStatusRequest): Call<HiResponse<MallBindInfo>>

    @POST
    @MustLogin
    fun requestMallAuthUrl(@Body request: PetMallAuthUrlRequest): Call<HiResponse<PetAuthUrlResponse>>

    @POST
    @MustLogin
    fun requestMallPromoteUrl(@Body request: PetMallPromoteUrlRequest): Call<HiResponse<PetPromoteUrlResponse>>

    /**
     * Only a boolean result comes back. bindUserOutAccount below does the same for the external
     * account request.
     */
    @POST
    @MustLogin
    fun bindMallUserAccount(@Body request: MallAccountRequest): Call<HiResponse<Boolean>>

    /**
     * 绑定外部商城
     *
     */
    @POST
    @MustLogin
    fun bindUserOutAccount(@Body request: YouZanAccountRequest): Call<HiResponse<Boolean>>

}
