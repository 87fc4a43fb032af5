package com.cytavel.userbundle.business.auth.listener

import com.cytavel.user.service.services.account.userinfo.model.entity.UserAuthCodeInfo

/**
 * The answer of asking for a partner's authorisation code: the code, a failure, or the user must
 * grant the access first.
 */
interface OnGetUserAuthCodeListener {
    fun onSuccess(userAuthCodeInfo: UserAuthCodeInfo)

    fun onFail(code: Int, msg: String?)

    fun onNeedAuthorize(code: Int, info: String?, requestId: String?)
}
