package com.hello.pet.media.model

/**
 * One stream of a media file, as a probe describes it (ffprobe's names).
 */
class PetMediaStream {
    var mediaUrl: String? = null
    var codec_type: String? = null
    var width: Int? = null
    var height: Int? = null
    var bit_rate: Long = 0
    var pix_fmt: String? = null
    var r_frame_rate: String = "30/1"
    var tags: PetMediaStreamTags? = null
}
