package com.pet.virtual.main

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

/** 账户服务工厂 —— [IAccountService] 提供器。 */
private object AccountServiceFactory : () -> IAccountService {
    /**
     * HelloRouter resolves the service again on every call; this provider keeps nothing cached.
     */
    override fun invoke(): IAccountService =
        HelloRouter.getService(IAccountService::class.java)
}
