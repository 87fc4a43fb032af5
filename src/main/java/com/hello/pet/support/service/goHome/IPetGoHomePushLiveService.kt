/*
 * A contract through which callers ask an implementation to end push streaming.
 */
package com.hello.pet.support.service.goHome

interface IPetGoHomePushLiveService {

    /**
     * 结束推流
     */
    fun endPushLive()
}
