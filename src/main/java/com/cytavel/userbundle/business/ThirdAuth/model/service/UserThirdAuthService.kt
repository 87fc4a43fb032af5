/*
 * Retrofit interface with two POST calls, one for the info and one for the save. Each sends its
 * request object as the body and returns a Call of a HiResponse wrapping UserThirdAuthInfo.
 */
package com.cytavel.userbundle.business.ThirdAuth.model.service

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthInfoRequest
import com.cytavel.userbundle.business.ThirdAuth.model.api.UserThirdAuthSaveRequest
import com.cytavel.userbundle.business.ThirdAuth.model.entity.UserThirdAuthInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserThirdAuthService {

    @POST
    fun getUserThirdAuth(@Body request: UserThirdAuthInfoRequest): Call<HiResponse<UserThirdAuthInfo>>

    @POST
    fun saveUserThirdAuth(@Body request: UserThirdAuthSaveRequest): Call<HiResponse<UserThirdAuthInfo>>
}
