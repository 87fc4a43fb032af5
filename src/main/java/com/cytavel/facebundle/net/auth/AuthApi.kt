/*
 * Wraps each authentication endpoint as a suspend function that gets a call from AuthNetClient and
 * awaits it as a HiResponse. Most methods use authService with the plain awaitHiResponse. The two
 * callback methods differ. authCallback goes through callbackService and forwards an optional
 * ApiCallback. authCallbackRaw uses authService and the throwing await, so its caller must catch
 * exceptions. No state is held, so the calls can be made in any order.
 */
package com.cytavel.facebundle.net.auth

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
import com.cytavel.facebundle.net.AuthNetClient
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.networking.http.core.awaitHiResponseOrThrow
import com.cytavel.networking.http.core.awaitHiResponseWithCallback
import com.cytavel.networking.http.core.callback.ApiCallback

object AuthApi {

    /**
     * This is the only method here that uses callbackService; the callback defaults to null and is
     * handed to the await unchanged.
     */
    suspend fun authCallback(
        request: AuthCallbackRequest,
        callback: ApiCallback? = null
    ): HiResponse<AuthCallbackData> =
        AuthNetClient.callbackService().authCallback(request).awaitHiResponseWithCallback(callback)

    /**
     * Unlike authCallback, this calls authService and awaitHiResponseOrThrow, so a failure reaches
     * the caller as an exception. The four false flags are passed positionally to that function.
     */
    @Throws(Exception::class)
    suspend fun authCallbackRaw(
        request: AuthCallbackRequest,
        callback: ApiCallback? = null
    ): HiResponse<AuthCallbackData> = AuthNetClient.authService().authCallback(request).awaitHiResponseOrThrow(
        callback,
        false,
        false,
        false,
        false
    )

    /**
     * This method and the four below share one shape: authService, the matching endpoint, then the
     * non-throwing awaitHiResponse.
     */
    suspend fun fetchAgreement(request: AuthAgreementRequest): HiResponse<AuthAgreementResp> =
        AuthNetClient.authService().fetchAgreement(request).awaitHiResponse()

    suspend fun submitAgreement(request: SubmitAgreementRequest): HiResponse<AuthAgreementSubmitResp> =
        AuthNetClient.authService().submitAgreement(request).awaitHiResponse()

    suspend fun fetchProcess(request: AuthProcessRequest): HiResponse<AuthProcessResp> =
        AuthNetClient.authService().fetchProcess(request).awaitHiResponse()

    suspend fun initAntApp(request: AuthAppAntInitRequest): HiResponse<AuthAppAntInitResp> =
        AuthNetClient.authService().initAntApp(request).awaitHiResponse()

    suspend fun initVolcApp(request: AuthAppVolcInitRequest): HiResponse<AuthAppVolcInitResp> =
        AuthNetClient.authService().initVolcApp(request).awaitHiResponse()
}
