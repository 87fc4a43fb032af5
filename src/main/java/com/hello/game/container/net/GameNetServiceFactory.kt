/*
 * Exposes GameNetService, a Retrofit interface built from the gateway's Retrofit instance for the
 * PET business type; the getter builds a fresh instance on every read.
 */
package com.hello.game.container.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object GameNetServiceFactory {
    private inline fun <reified T : Any> createService(domain: String): T {
        return ApiGateway.getInstance().getRetrofit(domain).create(
            T::class.java
        )
    }

    val gameNetService: GameNetService
        get() = ApiGateway.getInstance()
            .getRetrofit(BizTypeEnum.PET.bizType)
            .create(GameNetService::class.java)
}
