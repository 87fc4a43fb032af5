/*
 * Supplies MallNetService proxies created from the shared ApiGateway Retrofit for the PET business
 * type, making a new proxy on each fetchMineService call.
 */
package com.pet.mall.net

import com.cytavel.gateway.ApiGateway
import com.cytavel.gateway.enviroment.BizTypeEnum

object MallNetClient {


     fun fetchMineService(): MallNetService {
        val lazyService = ApiGateway.getInstance().getRetrofit(BizTypeEnum.PET.bizType).create(MallNetService::class.java)

        return lazyService
    }

     private inline fun <reified T : Any> service(bizType: String): T {
        return ApiGateway.getInstance().getRetrofit(bizType).create(T::class.java)
    }

}
