/*
 * Supplies optional identity and tracking-permission values, and every getter defaults to null.
 */
package com.hello.petplayer.livevideo.service

/**
 * 注册信息
 */
interface IRegisterExtraInfo {
    fun getIdentityId() :String? = null
    fun getIdentityName() :String? = null
    fun isAllowBuryUbt() :Boolean? = null
}
