package com.hello.pet.livefeed

import com.cytavel.platform.service.account.IAccountService
import com.cytavel.router.ServiceRouter

/**
 * Resolves the account service anew on each call, and the result may be null.
 */
object AccountServiceLambda : () -> IAccountService? {
    override fun invoke(): IAccountService? {
        return ServiceRouter.getService(IAccountService::class.java)
    }

}
