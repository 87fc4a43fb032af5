/*
 * A BCAuthCallback whose error and success handlers do nothing, so auth outcomes are dropped.
 */
package com.hello.pet.livefeed.fragment.block

import com.pet.mall.baichuang.BCAuthCallback

class EmptyBcAuthCallback : BCAuthCallback {
    override fun onError(msg: String) {}
    override fun onSuccess(accessToken: String, openId: String, expireTime: String) {}
}
