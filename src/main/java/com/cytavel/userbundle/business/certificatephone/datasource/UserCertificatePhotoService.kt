/*
 * Declares the two ID photo calls as Retrofit Calls; CertificateResultReconfirmActivity awaits
 * confirmIdentity with awaitHiResponse.
 */
package com.cytavel.userbundle.business.certificatephone.datasource

import com.cytavel.networking.http.core.HiResponse
import com.cytavel.userbundle.business.certificatephone.model.api.ConfirmIdentityAction
import com.cytavel.userbundle.business.certificatephone.model.api.UserOkrPhotoIdAction
import com.cytavel.userbundle.business.certificatephone.model.entity.IdPhotoInfo
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface UserCertificatePhotoService {

    @POST
    fun recognizeIdPhoto(@Body request: UserOkrPhotoIdAction): Call<HiResponse<IdPhotoInfo>>

    /**
     * Typed Any because that caller uses only the success flag and msg of the answer.
     */
    @POST
    fun confirmIdentity(@Body request: ConfirmIdentityAction): Call<HiResponse<Any>>
}
