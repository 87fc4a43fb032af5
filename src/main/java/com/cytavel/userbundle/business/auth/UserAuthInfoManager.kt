/*
 * Fetches or confirms a partner authorisation code on a coroutine scope owned by the manager. Each
 * call builds a new UserAuthService through ServiceLocator, awaits the HiResponse and turns it
 * into exactly one listener call.
 */
package com.cytavel.userbundle.business.auth

import android.app.Activity
import com.cytavel.bundlelibrary.coroutine.AppScope
import com.cytavel.networking.http.core.awaitHiResponse
import com.cytavel.user.service.services.account.userinfo.listener.OnUserAuthCodeListener
import com.cytavel.userbundle.api.ServiceLocator
import com.cytavel.userbundle.business.auth.listener.OnGetUserAuthCodeListener
import com.cytavel.userbundle.business.auth.model.api.UserAuthCodeRequest
import com.cytavel.userbundle.business.auth.model.api.UserAuthConfirmRequest
import com.cytavel.userbundle.business.auth.model.service.UserAuthService
import kotlinx.coroutines.launch

/**
 * Gets the user's authorisation codes of partners; the server answers [NEED_AUTHORIZE_CODE] while
 * the user has not granted the access.
 */
class UserAuthInfoManager {

    private var activity: Activity? = null
    private val scope = AppScope()

    fun bindActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * The when checks its cases in order. A success with data gives onSuccess. A success with null
     * data falls through, and code 7100 then gives onNeedAuthorize with the secretId as requestId.
     * Anything else, for example code 500, gives onFail.
     */
    fun requestAuthCode(secretId: String, accessLevel: String, listener: OnGetUserAuthCodeListener) {
        scope.launch {
            val response = service().getAuthCode(UserAuthCodeRequest(secretId, accessLevel)).awaitHiResponse()
            val data = response.data
            when {
                response.isSuccess && data != null -> listener.onSuccess(data)
                response.code == NEED_AUTHORIZE_CODE -> listener.onNeedAuthorize(response.code, response.msg, secretId)
                else -> listener.onFail(response.code, response.msg)
            }
        }
    }

    /**
     * Has no 7100 branch: any response that lacks either success or data, including code 7100,
     * goes to onFail.
     */
    fun confirmAuth(secretId: String, accessLevel: String, listener: OnUserAuthCodeListener) {
        scope.launch {
            val response = service().confirmAuth(UserAuthConfirmRequest(secretId, accessLevel)).awaitHiResponse()
            val data = response.data
            if (response.isSuccess && data != null) listener.onSuccess(data) else listener.onFail(response.code, response.msg)
        }
    }

    /**
     * Not cached; every request creates its service anew.
     */
    private fun service() = ServiceLocator.createPlatformService(UserAuthService::class.java)

    companion object {
        const val NEED_AUTHORIZE_CODE = 7100
    }
}
