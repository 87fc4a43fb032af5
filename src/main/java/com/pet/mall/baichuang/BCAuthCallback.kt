package com.pet.mall.baichuang

/**
 * Outcome of a mall authorisation: the granted token, the account's open id and the grant's expiry.
 */
interface BCAuthCallback {
    fun onSuccess(accessToken: String, openId: String, expireTime: String)

    fun onError(msg: String)
}
