package com.cytavel.ads.ext

/**
 * Whether splash ads are asked from the server at launch (real time) instead of from the cache.
 */
object SplashRealTimeController {

    @Volatile
    var realTime: Boolean = false

    fun useRealTimeSplash(): Boolean = realTime
}
