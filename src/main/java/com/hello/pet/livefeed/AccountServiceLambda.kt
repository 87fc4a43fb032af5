/*
 * Looks up IAccountService through HelloRouter each time it is invoked and passes on the router's
 * result, which may be null.
 */
package com.hello.pet.livefeed

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.HelloRouter

object AccountServiceLambda : () -> IAccountService? {
    override fun invoke(): IAccountService? {
        return HelloRouter.getService(IAccountService::class.java)
    }

}
