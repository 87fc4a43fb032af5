package com.cytavel.facebundle.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

/**
 * The face-auth services: the auth gateway, and the platform gateway for result callbacks.
 */
object AuthNetClient {

    fun authService(): AuthService =
        ApiGateway.getInstance().getRetrofit(BizTypeEnum.AUTH.bizType).create(AuthService::class.java)

    fun callbackService(): AuthService =
        ApiGateway.getInstance().getRetrofit(BizTypeEnum.PLATFORM.bizType).create(AuthService::class.java)
}
