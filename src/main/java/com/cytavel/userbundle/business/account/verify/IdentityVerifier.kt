/*
 * Runs identity verification through IdentityVerifyManager and maps its callback onto a success
 * lambda or a fail lambda. It also sends an entity-verify login request for a union id and waits
 * for the response. verifyRequestCode is not used in this object.
 */
package com.cytavel.userbundle.business.account.verify

import android.content.Context
import com.cytavel.identityverify.IdentityVerifyListener
import com.cytavel.identityverify.IdentityVerifyManager
import com.cytavel.networking.http.core.HiResponse
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.login.datasource.LoginService
import com.cytavel.userbundle.business.login.model.api.EntityVerifyLoginRequest
import com.cytavel.userbundle.business.login.model.entity.LoginInfo
import kotlin.jvm.JvmStatic

object IdentityVerifier {

    const val verifyRequestCode = 6005

    @JvmStatic
    fun startVerify(
        context: Context,
        url: String,
        authToken: String,
        extra: String?,
        success: (identityId: String) -> Unit,
        fail: () -> Unit
    ) {
        // A null extra is sent as an empty string.
        IdentityVerifyManager.instance.startVerify(context, url, authToken, extra.orEmpty(), object : IdentityVerifyListener {
            override fun onSuccess(identityId: String?) {
                // A null or empty identity id counts as a failure, so success only ever receives a
                // non-empty id.
                if (identityId.isNullOrEmpty()) {
                    fail()
                } else {
                    success(identityId)
                }
            }

            override fun onFail(message: String?) {
                // The failure message is dropped, and fail takes no arguments.
                fail()
            }

        })
    }

    /**
     * Must be called from a coroutine; the union id is passed on as given, even when null.
     */
    suspend fun verifyLogin(unionId: String?): HiResponse<LoginInfo> {
        return ServiceLocator.createPlatformService(LoginService::class.java).entityVerifyLogin(
            EntityVerifyLoginRequest(unionId)
        ).awaitHiResponse()
    }
}
