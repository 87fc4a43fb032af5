package com.hello.pet.media.model

/**
 * What a probe found in a media file: its streams, and the probe's answer as JSON text.
 */
class PetMediaMetaInfo {
    var streams: ArrayList<PetMediaStream> = ArrayList()
    var rawJson: String? = null

    /** The first video stream, or null. */
    fun findVideoStream(): PetMediaStream? = streams.firstOrNull { it.codec_type == "video" }
}
