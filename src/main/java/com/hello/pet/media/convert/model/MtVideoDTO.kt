package com.hello.pet.media.convert.model

/**
 * What a video file holds: its path, size (bytes), duration (ms), bitrate, frame size and
 * rotation.
 */
class MtVideoDTO {
    var videoUrl: String? = null
    var videoSize: Long = 0
    var videoDuration: Long = 0
    var videoBitrate: Long = 0
    var videoWidth: Int = 0
    var videoHeight: Int = 0
    var videoRotation: Int = 0
}
