/*
 * Retrofit service with a single call: it posts the field-less identity-info request and returns a
 * Call of the masked UserIdentityInfo, which the caller can enqueue or execute.
 */
package com.cytavel.userbundle.business.identityinfo.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.identityinfo.model.api.GetUserInfoDesensitizationAction
import com.cytavel.userbundle.business.identityinfo.model.entity.UserIdentityInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserIdentityService {

    /** The account's masked real name and ID number. */
    @POST
    fun userInfo(@Body request: GetUserInfoDesensitizationAction): Call<HiResponse<UserIdentityInfo>>
}
