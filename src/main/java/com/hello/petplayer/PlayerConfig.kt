/*
 * Mutable per-player settings where every field starts with a default, so a fresh instance works
 * unchanged; timeouts are plain millisecond integers.
 */
package com.hello.petplayer

import com.hello.petplayer.playback.PlaybackStats.PetVideoUbtInfo

class PlayerConfig {
    var firstFrameShown = false
    var cacheEnabled = true//是否启用缓存

    var muted = false//是否静音
    var autoReconnect = true
    var videoInfo: PetVideoUbtInfo? = null//上报视频相关参数
    var preloadEnabled = true //是否启用预加载
    var bufferTimeoutMs = 50000 //缓冲超时毫秒
    var connectTimeoutMs = 50000 //拉流超时毫秒
    var stallThresholdMs = 2500
    var seekTimeoutMs = 5000
}
