package com.cytavel.userbundle.business.ThirdAuth.listener

/**
 * Told when a third-party authorisation could not go on.
 */
interface UserThirdAuthListener {
    fun onFail(msg: String?)
}
