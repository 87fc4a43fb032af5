package com.hello.petplayer.playback

import com.cytavel.publicbundle.logger.EasyBikeLog

/**
 * Logs how long the steps of one operation (a feed) take since its start time.
 */
object PerfLogger {

    private var startTime: Long = 0

    fun setStartTime(time: Long) {
        startTime = time
    }

    fun logElapsed(step: String) {
        EasyBikeLog.log("PerfLogger", "$step${System.currentTimeMillis() - startTime}ms")
    }
}
