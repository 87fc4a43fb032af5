/*
 * Looks up the account service through HelloRouter each time it is invoked, caching nothing.
 */
package com.hello.pet.livefeed.dataservice

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

internal object AccountServiceProvider : () -> IAccountService {
    override fun invoke(): IAccountService {
        return HelloRouter.getService(IAccountService::class.java)
    }
}
