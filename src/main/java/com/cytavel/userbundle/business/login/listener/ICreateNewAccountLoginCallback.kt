package com.cytavel.userbundle.business.login.listener

import com.cytavel.userbundle.business.login.model.entity.LoginInfo

/**
 * The login that the account-exception dialog's choice led to.
 */
interface ICreateNewAccountLoginCallback {

    fun onLoginSuccess(loginInfo: LoginInfo)

    fun onLoginFailed(code: Int, errMsg: String)
}
