/*
 * Retrofit interface used by UserAuthInfoManager: both methods POST their request as the body and
 * answer with a HiResponse wrapping UserAuthCodeInfo.
 */
package com.cytavel.userbundle.business.auth.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo
import com.cytavel.userbundle.business.auth.model.api.UserAuthCodeRequest
import com.cytavel.userbundle.business.auth.model.api.UserAuthConfirmRequest
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserAuthService {

    @POST
    fun getAuthCode(@Body request: UserAuthCodeRequest): Call<HiResponse<UserAuthCodeInfo>>

    @POST
    fun confirmAuth(@Body request: UserAuthConfirmRequest): Call<HiResponse<UserAuthCodeInfo>>
}
