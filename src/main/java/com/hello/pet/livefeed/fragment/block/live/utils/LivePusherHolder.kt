/*
 * Keeps one V2TXLivePusher in RTMP mode, created on the first getPusher call and returned on every
 * later call.
 */
package com.hello.pet.livefeed.fragment.block.live.utils

import android.content.Context
import com.tencent.live2.V2TXLiveDef
import com.tencent.live2.V2TXLivePusher
import com.tencent.live2.impl.V2TXLivePusherImpl

/**
 * 单例LivePusher
 */
object LivePusherHolder {

    private var pusher: V2TXLivePusher? = null

    fun getPusher(context: Context): V2TXLivePusher {
        if (pusher == null) {
            // Only the first caller's context is used; later contexts are ignored.
            pusher = V2TXLivePusherImpl(context, V2TXLiveDef.V2TXLiveMode.TXLiveMode_RTMP)
        }
        return pusher as V2TXLivePusher
    }
}
