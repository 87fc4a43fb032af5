package com.hello.petplayer.network

import com.cytavel.publicbundle.logger.EasyBikeLog
import okhttp3.Call
import okhttp3.EventListener
import java.io.IOException

/**
 * Times each video request of the players' OkHttp client: logs how long it took to the end or
 * to the failure.
 */
object EventListenerFactory : EventListener.Factory {
    override fun create(call: Call): EventListener = object : EventListener() {
        private var startMs = 0L

        override fun callStart(call: Call) {
            startMs = System.currentTimeMillis()
        }

        override fun callEnd(call: Call) {
            EasyBikeLog.debug("短视频网络", "${call.request().url()} took ${System.currentTimeMillis() - startMs} ms")
        }

        override fun callFailed(call: Call, ioe: IOException) {
            EasyBikeLog.debug("短视频网络", "${call.request().url()} failed after ${System.currentTimeMillis() - startMs} ms: ${ioe.message}")
        }
    }
}
