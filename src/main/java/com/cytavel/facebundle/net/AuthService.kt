/*
 * A Retrofit interface of six face-auth calls, each posting its request model as the body and
 * returning a Call of a HiResponse that wraps the call's own data type. AuthNetClient creates it
 * on either the auth gateway's or the platform gateway's Retrofit, so the same methods can reach
 * either host.
 */
package com.cytavel.facebundle.net

import com.cytavel.facebundle.model.AuthAgreementResp
import com.cytavel.facebundle.model.AuthAgreementSubmitResp
import com.cytavel.facebundle.model.AuthAppAntInitResp
import com.cytavel.facebundle.model.AuthAppVolcInitResp
import com.cytavel.facebundle.model.AuthCallbackData
import com.cytavel.facebundle.model.AuthProcessResp
import com.cytavel.facebundle.model.api.AuthAgreementRequest
import com.cytavel.facebundle.model.api.AuthAppAntInitRequest
import com.cytavel.facebundle.model.api.AuthAppVolcInitRequest
import com.cytavel.facebundle.model.api.AuthCallbackRequest
import com.cytavel.facebundle.model.api.AuthProcessRequest
import com.cytavel.facebundle.model.api.SubmitAgreementRequest
import com.cytavel.networking.http.core.HiResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The face-auth operations of the gateway.
 */
interface AuthService {
    /**
     * Each method returns an unexecuted Call; nothing is sent until the caller runs execute or
     * enqueue.
     */
    @POST
    fun authCallback(@Body request: AuthCallbackRequest): Call<HiResponse<AuthCallbackData>>

    @POST
    fun fetchAgreement(@Body request: AuthAgreementRequest): Call<HiResponse<AuthAgreementResp>>

    @POST
    fun submitAgreement(@Body request: SubmitAgreementRequest): Call<HiResponse<AuthAgreementSubmitResp>>

    @POST
    fun fetchProcess(@Body request: AuthProcessRequest): Call<HiResponse<AuthProcessResp>>

    @POST
    fun initAntApp(@Body request: AuthAppAntInitRequest): Call<HiResponse<AuthAppAntInitResp>>

    @POST
    fun initVolcApp(@Body request: AuthAppVolcInitRequest): Call<HiResponse<AuthAppVolcInitResp>>
}
