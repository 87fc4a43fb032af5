package com.cytavel.userbundle.business.login.listener

import com.cytavel.userbundle.business.login.model.entity.LoginStrategy

/**
 * The login screen, as its login pages talk to it.
 */
interface ILoginCallback {

    /** The page asks for the other login page than the one of its strategy. */
    fun onSwitchLoginStrategy(loginStrategy: LoginStrategy)

    fun onLoginCancel()

    /** The page asks for the Alipay login. */
    fun onAliPayLogin()
}
