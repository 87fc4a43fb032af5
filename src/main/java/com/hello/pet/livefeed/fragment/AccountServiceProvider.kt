/*
 * Looks up the account service through the router on every call and returns it, keeping no
 * reference of its own.
 */
package com.hello.pet.livefeed.fragment

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter as ServiceRouter

/**
 * 账户服务提供者
 */
object AccountServiceProvider: () -> IAccountService {

    override fun invoke(): IAccountService {
        return ServiceRouter.getService(IAccountService::class.java)
    }
}
